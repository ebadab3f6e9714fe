/*
 * Plain mutable holder of four fields, each with a getter and setter and no checks. A fresh
 * instance reads 0 for both codes and null for cdn and msg until the setters run, so a code of 0
 * looks the same as one never set.
 */
package com.zenratra.downloader.task;

/**
 * A failed attempt: the SDK's error code and message, the CDN that was tried and the HTTP
 * response code (4001 when none was received).
 */
public class DownloaderError {

    private int responseCode;
    private String cdn;
    private int code;
    private String msg;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

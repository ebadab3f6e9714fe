/*
 * Mutable pair of a code and a message, filled through setters. A new instance reads code 0, which
 * is outside the listed values, and msg null until it is set.
 */
package com.zenratra.downloader.task;

/**
 * Answer to a task creation: the code (301 created, 302/303/305 reset, 304 already queued, 306-310
 * rejected) and its message.
 */
public class TaskResponse {

    private int code;
    private String msg;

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

/*
 * Holds the update server base and the two format strings that UpdateManagerImpl fills with a path
 * segment. For example, "pkg" yields URL_BASE + "/pkg/version.txt".
 */
package com.zenratra.sdk.download;

/**
 * 常量
 */
public class Constant {

    public static final String SDK_VERSION = "1.0.6";

    // The system property yfupdate.url_base points the update server elsewhere (e.g. a test host).
    public static final String URL_BASE = System.getProperty("yfupdate.url_base", "https://dl.updates.example/resources");

    /**
     * app version 地址
     */
    public static final String URL_APP_VERSION = URL_BASE + "/%s/version.txt";

    /**
     * app  下载地址
     */
    public static final String URL_APP_DOWNLOAD = URL_BASE + "/%s";

}

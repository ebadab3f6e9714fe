/*
 * Immutable settings holder. The constructor takes the retry rounds, the wait between them and the
 * auto-download flag. Both timeouts are fixed at 10 and 30 seconds for every instance.
 */
package com.zenratra.downloader.task;

/**
 * Settings of the download SDK. Times are in seconds.
 */
public class DownloadConfig {

    /**
     * Connection timeouts are not set by the caller; 0 would wait forever.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    private static final int DEFAULT_READ_TIMEOUT = 30;

    private final int retryCount;      // CDN 组全部失败的最大轮数
    private final int retryInterval;   // 重试间隔（秒）
    private final boolean autoDownload;
    /**
     * These are field initializers, not constructor arguments, so getConnectTimeout and
     * getReadTimeout always return 10 and 30. Changing them means editing the constants above.
     */
    private final int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private final int readTimeout = DEFAULT_READ_TIMEOUT;

    /**
     * No range checks: a zero or negative retryCount or retryInterval is stored as given.
     */
    public DownloadConfig(int retryCount, int retryInterval, boolean autoDownload) {
        this.retryCount = retryCount;
        this.retryInterval = retryInterval;
        this.autoDownload = autoDownload;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        return "DownloadConfig{" +
                "retryCount=" + retryCount +
                ", retryInterval=" + retryInterval +
                ", autoDownload=" + autoDownload +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                '}';
    }
}

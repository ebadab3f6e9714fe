/*
 * Callbacks for one download: start with total length, progress, pause, success and error.
 */
package com.zenratra.sdk.download.callback;

public interface DownLoadListener {
    void onStart(long max);
    void onListener(long loaded,long max);
    void onPause(int pauseCode,String msg);
    void onSuccess();
    void onError(String msg);
}

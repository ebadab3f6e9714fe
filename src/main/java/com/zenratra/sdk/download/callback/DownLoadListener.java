package com.zenratra.sdk.download.callback;

public interface DownLoadListener {
    void onStart(long max);
    void onListener(long pre,long max);
    void onPause(int precent,String msg);
    void onSuccess();
    void onError(String msg);
}

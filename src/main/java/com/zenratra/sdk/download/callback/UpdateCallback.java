/*
 * Single no-argument callback used to signal that a download should happen.
 */
package com.zenratra.sdk.download.callback;

public interface UpdateCallback {
    void updataDownload();
}

/*
 * Stand-in for the guild service SDK's CommonCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

public interface CommonCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess();
}

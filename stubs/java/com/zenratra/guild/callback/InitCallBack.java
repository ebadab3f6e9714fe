/*
 * Stand-in for the guild service SDK's InitCallBack: YFGuildAgent.startGuildInit answers it once.
 */
package com.zenratra.guild.callback;

public interface InitCallBack {
    void initError(int error_code, String error_msg);

    void initSuccess();
}

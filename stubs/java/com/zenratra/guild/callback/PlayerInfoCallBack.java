/*
 * Stand-in for the guild service SDK's PlayerInfoCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

import com.zenratra.guild.p.Guild;

public interface PlayerInfoCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess(Guild.Player playerInfo);
}

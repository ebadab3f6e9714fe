/*
 * Stand-in for the guild service SDK's PlayerListCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

import com.zenratra.guild.p.Guild;

import java.util.List;

public interface PlayerListCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess(List<Guild.Player> playerList);
}

/*
 * Stand-in for the guild service SDK's GuildListCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

import com.zenratra.guild.p.Guild;

import java.util.List;

public interface GuildListCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess(List<Guild.GuildInfo> guildInfoList);
}

/*
 * Stand-in for the guild service SDK's listener for YFGuildAgent.getAllHistoryMessage.
 */
package com.zenratra.guild.listener;

import com.zenratra.guild.bean.YFMessage;

import java.util.List;

public interface HistoryIMMsgListener {
    void onFailed(int code, String errorMsg);

    void onSuccess(List<YFMessage> messages);
}

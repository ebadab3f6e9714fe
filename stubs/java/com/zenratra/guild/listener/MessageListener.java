/*
 * Stand-in for the guild service SDK's chat message listener, registered per user with
 * YFGuildAgent.setMessageListener: the sender hears onStartSend then onSendSuccess or
 * onSendFailed; other connected members of the guild hear onReceived; a help requester hears
 * onResponseHelp when another member helps.
 */
package com.zenratra.guild.listener;

import com.zenratra.guild.bean.YFMessage;

public interface MessageListener {
    void onReceived(YFMessage message);

    void onSendSuccess(YFMessage message);

    void onSendFailed(YFMessage message, int errorCode, String errorMsg);

    void onStartSend(YFMessage message);

    void onResponseHelp(String msgid, String fuid, int count);
}

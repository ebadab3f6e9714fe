/*
 * Stand-in for the guild service SDK's InvitationMsgListCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

import com.zenratra.guild.bean.Invitation2JoinMsg;

import java.util.List;

public interface InvitationMsgListCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess(List<Invitation2JoinMsg> invitationMsgList);
}

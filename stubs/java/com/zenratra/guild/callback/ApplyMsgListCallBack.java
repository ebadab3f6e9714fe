/*
 * Stand-in for the guild service SDK's ApplyMsgListCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

import com.zenratra.guild.bean.Apply2JoinMsg;

import java.util.List;

public interface ApplyMsgListCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess(List<Apply2JoinMsg> applyJoinMsgList);
}

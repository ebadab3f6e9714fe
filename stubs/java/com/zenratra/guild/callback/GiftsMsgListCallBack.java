/*
 * Stand-in for the guild service SDK's GiftsMsgListCallBack:
 * YFGuildAgent answers it once, with a success or an error code and text.
 */
package com.zenratra.guild.callback;

import com.zenratra.guild.bean.GiftsMsg;

import java.util.List;

public interface GiftsMsgListCallBack {
    void onError(int errorCode, String errorMsg);

    void onSuccess(List<GiftsMsg> giftsMsgList);
}

/*
 * Stand-in for the Zeus SDK's gift-bag list answer.
 */
package com.zeus.user.api.gift;

import com.zeus.user.api.gift.entity.GiftBagInfo;

import java.util.List;

public interface OnGiftBagListener {
    void onFailed(int code, String msg);

    void onSuccess(List<GiftBagInfo> giftBagInfos);
}

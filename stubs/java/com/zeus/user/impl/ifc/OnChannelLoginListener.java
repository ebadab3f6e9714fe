/*
 * Stand-in for the Zeus SDK's channel-plugin login result.
 */
package com.zeus.user.impl.ifc;

import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

public interface OnChannelLoginListener {
    void onLoginSuccess(ChannelUserInfo channelUserInfo);
}

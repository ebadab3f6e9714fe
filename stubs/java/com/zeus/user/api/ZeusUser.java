/*
 * Stand-in for the Zeus SDK's user module: login and account binding go to the channel plugin
 * com.zeus.ysdk.YSDK; the platform user id is derived from the channel name and the channel user
 * id, so one channel account always maps to the same platform user.
 */
package com.zeus.user.api;

import android.app.Activity;

import com.zeus.log.api.LogUtils;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelLogoutListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.ysdk.YSDK;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ZeusUser {
    private static final String TAG = "ZeusUser";
    private static ZeusUser sInstance;

    public static synchronized ZeusUser getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusUser();
        }
        return sInstance;
    }

    public void login(Activity activity, final OnLoginListener listener) {
        LogUtils.d(TAG, "[login]");
        YSDK.getInstance().login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo channelUserInfo) {
                LogUtils.d(TAG, "[channel login success] " + channelUserInfo);
                String key = channelUserInfo.getChannelName() + ":" + channelUserInfo.getChannelUserId();
                String userId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                UserInfo userInfo = new UserInfo(userId, channelUserInfo.getChannelUserName(), true);
                if (listener != null) {
                    listener.onLoginSuccess(userInfo);
                }
            }
        });
    }

    /**
     * This channel has QQ and WeChat accounts only, no guests to bind.
     */
    public boolean isSupportBindAccount() {
        return false;
    }

    /**
     * Binding on this channel is the channel's own sign-in.
     */
    public void bindAccount(Activity activity, OnLoginListener listener) {
        login(activity, listener);
    }

    public void logout() {
        YSDK.getInstance().logout(new OnChannelLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                LogUtils.d(TAG, "[logout success]");
            }
        });
    }
}

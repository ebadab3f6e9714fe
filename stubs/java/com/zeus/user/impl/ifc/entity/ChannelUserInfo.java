/*
 * Stand-in for the Zeus SDK's channel user, as the channel plugin reports it.
 */
package com.zeus.user.impl.ifc.entity;

public class ChannelUserInfo {
    private String channelName;
    private String channelUserId;
    private String channelUserName;
    private String channelExtraInfo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public String getChannelExtraInfo() {
        return channelExtraInfo;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        this.channelExtraInfo = channelExtraInfo;
    }

    @Override
    public String toString() {
        return "ChannelUserInfo{channelName=" + channelName + ", channelUserId=" + channelUserId
                + ", channelUserName=" + channelUserName + ", channelExtraInfo=" + channelExtraInfo + "}";
    }
}

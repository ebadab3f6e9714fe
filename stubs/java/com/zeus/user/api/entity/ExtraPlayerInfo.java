/*
 * Stand-in for the Zeus SDK's extra player info (the game server the player is on).
 */
package com.zeus.user.api.entity;

public class ExtraPlayerInfo {
    private String serverId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "ExtraPlayerInfo{serverId=" + serverId + "}";
    }
}

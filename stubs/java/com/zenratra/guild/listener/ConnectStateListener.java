/*
 * Stand-in for the guild service SDK's chat connection listener, registered per user with
 * YFGuildAgent.setConnectListener; startConnect and closeConnection report through it.
 */
package com.zenratra.guild.listener;

public interface ConnectStateListener {
    void onConnectFailed(int errorCode, String errorMsg);

    void onConnected();

    void onDisconnected(int code);

    void onStartConnect();
}

/*
 * Stand-in for the Zeus SDK's channel-plugin logout result.
 */
package com.zeus.user.impl.ifc;

public interface OnChannelLogoutListener {
    void onLogoutSuccess();
}

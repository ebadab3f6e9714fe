/*
 * Stand-in for the Facebook SDK's AccessToken: the token a Facebook sign-in grants for a user.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {

    private final String token;
    private final String userId;
    private final Date expires;
    private final Date lastRefresh;
    /** The user's name as the Graph API answers it for this token. */
    final String userName;

    /**
     * The SDK's constructor takes no user name, but it does take an application id, permissions
     * and a token source.
     */
    public AccessToken(String token, String userId, String userName, Date expires, Date lastRefresh) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.expires = expires;
        this.lastRefresh = lastRefresh;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " expires:" + expires + "}";
    }
}

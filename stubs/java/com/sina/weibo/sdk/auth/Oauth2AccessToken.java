/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the token a Weibo sign-in grants for a user.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String uid;
    private final String accessToken;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String accessToken, long expiresTime) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}

/*
 * Adapts a Facebook SDK AccessToken to the BaseAccessToken interface used by the social login
 * code. Each getter forwards to the wrapped token, and returns null (or false for isValid) when no
 * token is wrapped.
 */
package com.zenratra.auth.facebook;

import com.facebook.AccessToken;
import com.zenratra.social.login.BaseAccessToken;

import java.util.Date;

public class FacebookAccessToken implements BaseAccessToken {

    public AccessToken token;

    public FacebookAccessToken(AccessToken accessToken) {
        this.token = accessToken;
    }

    @Override
    public boolean isValid() {
        return token != null && !token.isExpired();
    }

    @Override
    public String getToken() {
        return token == null ? null : token.getToken();
    }

    @Override
    public Date getExpires() {
        return token == null ? null : token.getExpires();
    }

    @Override
    public Date getLastRefresh() {
        return token == null ? null : token.getLastRefresh();
    }
}

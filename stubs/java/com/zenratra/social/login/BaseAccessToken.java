/*
 * Stand-in for the social SDK's BaseAccessToken: the token a social sign-in carries.
 */
package com.zenratra.social.login;

import java.util.Date;

public interface BaseAccessToken {
    boolean isValid();

    String getToken();

    Date getExpires();

    Date getLastRefresh();
}

/*
 * Stand-in for the social SDK's SocialAccount: the account a social sign-in answers with.
 */
package com.zenratra.social;

import com.zenratra.auth.m.SType;
import com.zenratra.social.login.BaseAccessToken;

public class SocialAccount {
    public SType sType;
    public String id;
    public BaseAccessToken accessToken;
    public String name;
}

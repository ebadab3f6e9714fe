/*
 * Stand-in for YSDK's login record: result codes, platform (1 QQ, 2 WeChat), the user's ids and
 * tokens. An empty record has no tokens ("").
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String open_id;
    public String nick_name;
    public String pf;
    public String pf_key;

    private String mAccessToken = "";
    private String mPayToken = "";
    private int mLoginType;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken == null ? "" : accessToken;
    }

    public String getPayToken() {
        return mPayToken;
    }

    public void setPayToken(String payToken) {
        mPayToken = payToken == null ? "" : payToken;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", open_id=" + open_id
                + ", nick_name=" + nick_name + ", pf=" + pf + ", loginType=" + mLoginType + "}";
    }
}

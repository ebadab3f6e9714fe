/*
 * Stand-in for YSDK's anti-addiction instruction: type 1/2 a message, 3 a web page; modal 1 means
 * the player must leave.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String ruleFamily;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", modal=" + modal + ", ruleFamily=" + ruleFamily
                + ", title=" + title + ", content=" + content + ", url=" + url + "}";
    }
}

/*
 * Stand-in for the guild service SDK's chat message. The caller sets the content; YFGuildAgent
 * fills the id, sender (fid), guild (tid), time and state when it sends it.
 */
package com.zenratra.guild.bean;

public class YFMessage {
    public String messageid = "";
    public String fid = "";
    public String tid = "";
    public String content = "";
    public long ctime;
    public MsgType msgType = MsgType.TEXT;
    public int msgState;

    public YFMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return msgType + "{messageid=" + messageid + ", fid=" + fid + ", tid=" + tid + ", content=" + content
                + ", ctime=" + ctime + ", msgState=" + msgState + "}";
    }
}

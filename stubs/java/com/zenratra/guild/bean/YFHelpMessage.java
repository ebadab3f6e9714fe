/*
 * Stand-in for the guild service SDK's help request: a chat message asking the guild for
 * "target" items of one help type; "received" counts what members have given so far.
 */
package com.zenratra.guild.bean;

public class YFHelpMessage extends YFMessage {
    public int target;
    public int received;
    public int helpType;

    public YFHelpMessage(int helpType, int target) {
        super("");
        this.msgType = MsgType.HELP;
        this.helpType = helpType;
        this.target = target;
    }
}

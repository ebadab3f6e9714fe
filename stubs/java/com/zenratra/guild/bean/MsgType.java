/*
 * Stand-in for the guild service SDK's chat message kind: a plain text message or a help request.
 */
package com.zenratra.guild.bean;

public enum MsgType {
    TEXT(1),
    HELP(2);

    private final int type;

    MsgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

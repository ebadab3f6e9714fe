/*
 * Stand-in for the guild service SDK's application to join a guild, named by its message id.
 */
package com.zenratra.guild.bean;

public class Apply2JoinMsg {
    public String messageId = "";
}

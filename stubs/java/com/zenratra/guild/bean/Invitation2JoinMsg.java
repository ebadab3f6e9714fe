/*
 * Stand-in for the guild service SDK's invitation to join a guild, named by its message id.
 */
package com.zenratra.guild.bean;

public class Invitation2JoinMsg {
    public String messageId = "";
}

/*
 * Stand-in for the guild service SDK's invitation to join a guild, named by its message id, with
 * the user who sent it and the guild.
 */
package com.zenratra.guild.bean;

public class Invitation2JoinMsg {
    public String messageId = "";
    public String fromId = "";
    public String guildId = "";
}

/*
 * Stand-in for the guild service SDK's application to join a guild, named by its message id, with
 * the user who sent it and the guild.
 */
package com.zenratra.guild.bean;

public class Apply2JoinMsg {
    public String messageId = "";
    public String fromId = "";
    public String guildId = "";
}

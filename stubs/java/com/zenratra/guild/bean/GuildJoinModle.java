/*
 * Stand-in for the guild service SDK's join mode: anyone may join (OPEN), the guild's managers
 * accept applications (VERIFY), or members come in by invitation only (INVITE).
 */
package com.zenratra.guild.bean;

public enum GuildJoinModle {
    OPEN,
    VERIFY,
    INVITE
}

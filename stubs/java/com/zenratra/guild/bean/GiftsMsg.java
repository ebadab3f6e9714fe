/*
 * Stand-in for the guild service SDK's help gift: what one member (fuid) gave towards the
 * receiver's help request, waiting to be collected.
 */
package com.zenratra.guild.bean;

public class GiftsMsg {
    public String id;
    public String fuid;
    public String funame;
    public int type;
    public int count;
    public long ctime;
    public boolean hasCollected;
}

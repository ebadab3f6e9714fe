/*
 * Stand-in for the sign-in SDK's YFAutoUser: the signed-in user as the sign-in service answers it
 * (user id, archive id, and the social account the user is signed in or bound with, if any).
 */
package com.zenratra.auth.m;

public class YFAutoUser {

    private final String userid;
    private final int archive_id;
    private final SType stype;
    private final String saccount;

    public YFAutoUser(String userid, int archive_id, SType stype, String saccount) {
        this.userid = userid;
        this.archive_id = archive_id;
        this.stype = stype;
        this.saccount = saccount;
    }

    public String getUserid() {
        return userid;
    }

    public int getArchive_id() {
        return archive_id;
    }

    public SType getStype() {
        return stype;
    }

    public String getSaccount() {
        return saccount;
    }
}

/*
 * Stand-in for YSDK's relation (profile) query result.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg;
    public int platform;
    public Vector<PersonInfo> persons = new Vector<>();

    @Override
    public String toString() {
        return "UserRelationRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", persons=" + persons.size() + "}";
    }
}

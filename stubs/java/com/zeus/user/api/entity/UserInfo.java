/*
 * Stand-in for the Zeus SDK's platform user: the platform id, the name, and whether the id belongs
 * to a real account (false for a guest).
 */
package com.zeus.user.api.entity;

public class UserInfo {
    private final String mUserId;
    private final String mUserName;
    private final boolean mDependableUserId;

    public UserInfo(String userId, String userName, boolean dependableUserId) {
        mUserId = userId;
        mUserName = userName;
        mDependableUserId = dependableUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isDependableUserId() {
        return mDependableUserId;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + mUserId + ", userName=" + mUserName + ", dependableUserId=" + mDependableUserId + "}";
    }
}

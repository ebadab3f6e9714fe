/*
 * Stand-in for the sign-in SDK's YFAuthAgent, the client of the maker's sign-in service. The
 * service is kept in memory: users (generated ids, one archive id each), their social bindings and
 * the signed-in user. Answers come at once, on the caller's thread.
 */
package com.zenratra.auth;

import android.app.Activity;
import android.content.Context;

import com.zenratra.auth.l.AbnormalUserCallBack;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.auth.social.SocialLoginManager;
import com.zenratra.social.SocialLoginCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class YFAuthAgent {

    private static final int ERROR_BAD_ARGUMENT = 1001;
    private static final int ERROR_NO_USER = 1002;
    private static final int ERROR_NO_ARCHIVE = 1003;
    private static final int ERROR_SOCIAL_TAKEN = 1004;
    private static final int ERROR_SOCIAL_NOT_BOUND = 1005;

    /** A user of the service. */
    private static final class Account {
        final String userId = UUID.randomUUID().toString().replace("-", "");
        final int archiveId = nextArchiveId++;
        final String did;
        String areaCode;
        String name;
        String icon;
        int abnormal;
        final Map<SType, String> socials = new LinkedHashMap<>();
        /** The social account the user last signed in or bound with. */
        SType lastSType;
        String lastSocialId;

        Account(String did, String areaCode) {
            this.did = did;
            this.areaCode = areaCode;
        }
    }

    /** A user, or an error code and message. */
    private static final class Reply {
        final YFAutoUser user;
        final int code;
        final String msg;

        Reply(YFAutoUser user, int code, String msg) {
            this.user = user;
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Users, bindings and the signed-in user live only in these static fields in this stub. When
     * the process ends, every account is lost and archive ids start again at 1. The real sign-in
     * service keeps its accounts on its server across runs. So a user id saved from an earlier run
     * is answered with ERROR_NO_USER here.
     */
    private static final Map<String, Account> users = new HashMap<>();
    /** "type:social id" to the user id it is bound to. */
    private static final Map<String, String> socialOwners = new HashMap<>();
    private static int nextArchiveId = 1;

    private static volatile YFAutoUser currentUser;
    private static volatile SType oldSType;
    private static volatile String oldSaccount;
    private static volatile boolean inLand;
    private static volatile boolean oldUserIsMove;
    private static volatile Context appContext;

    public static void setInLand(boolean isInLand) {
        inLand = isInLand;
    }

    public static boolean isInLanda() {
        return inLand;
    }

    /** When true, a new user takes over the social account of the user signed in before it. */
    public static void setOldUserIsMove(boolean isMove) {
        oldUserIsMove = isMove;
    }

    public static YFAutoUser getYfCurrentUser() {
        return currentUser;
    }

    public static String getUserid() {
        YFAutoUser user = currentUser;
        return user == null ? null : user.getUserid();
    }

    /** The social account of the user signed in before the current one, if it had one. */
    public static SType getOldSType() {
        return oldSType;
    }

    public static String getOldSaccount() {
        return oldSaccount;
    }

    public static void createUserid(String did, String areaCode, AuthUserCallBack callBack) {
        Reply reply;
        synchronized (YFAuthAgent.class) {
            if (isEmpty(did)) {
                reply = new Reply(null, ERROR_BAD_ARGUMENT, "did is empty");
            } else {
                if (currentUser != null) {
                    noteOld(currentUser);
                }
                Account account = new Account(did, areaCode);
                users.put(account.userId, account);
                if (oldUserIsMove && oldSType != null && !isEmpty(oldSaccount)) {
                    Account oldOwner = users.get(socialOwners.get(socialKey(oldSType, oldSaccount)));
                    if (oldOwner != null) {
                        unbind(oldOwner, oldSType);
                    }
                    bind(account, oldSType, oldSaccount);
                }
                reply = signIn(account);
            }
        }
        answer(reply, callBack);
    }

    /**
     * Binds the social account to the user (a new user when userId is empty) and signs that user
     * in. registType and relatedSocialId are not needed by this stand-in.
     */
    public static void registWithSocial(int registType, String did, String userId, int archiveId,
                                        String relatedSocialId, SType bindSType, String bindSocialId,
                                        String areaCode, AuthUserCallBack callBack) {
        Reply reply;
        synchronized (YFAuthAgent.class) {
            Account account = isEmpty(userId) ? null : users.get(userId);
            String owner = bindSType == null ? null : socialOwners.get(socialKey(bindSType, bindSocialId));
            if (bindSType == null || isEmpty(bindSocialId)) {
                reply = new Reply(null, ERROR_BAD_ARGUMENT, "no social account to bind");
            } else if (!isEmpty(userId) && account == null) {
                reply = new Reply(null, ERROR_NO_USER, "user " + userId + " not found");
            } else if (account != null && archiveId > 0 && archiveId != account.archiveId) {
                reply = new Reply(null, ERROR_NO_ARCHIVE, "archive " + archiveId + " is not user " + userId + "'s");
            } else if (owner != null && (account == null || !owner.equals(account.userId))) {
                reply = new Reply(null, ERROR_SOCIAL_TAKEN, "social account is bound to another user");
            } else {
                if (account == null) {
                    account = new Account(did, areaCode);
                    users.put(account.userId, account);
                }
                bind(account, bindSType, bindSocialId);
                reply = signIn(account);
            }
        }
        answer(reply, callBack);
    }

    public static void loginWithUserid(String userId, LoginCallBack callBack) {
        Reply reply;
        synchronized (YFAuthAgent.class) {
            Account account = isEmpty(userId) ? null : users.get(userId);
            reply = account == null ? new Reply(null, ERROR_NO_USER, "user " + userId + " not found") : signIn(account);
        }
        answer(reply, callBack);
    }

    public static void loginWithSocial(String userId, String socialId, LoginCallBack callBack) {
        Reply reply;
        synchronized (YFAuthAgent.class) {
            Account account = isEmpty(userId) ? null : users.get(userId);
            if (isEmpty(socialId)) {
                reply = new Reply(null, ERROR_BAD_ARGUMENT, "social id is empty");
            } else if (account == null) {
                reply = new Reply(null, ERROR_NO_USER, "user " + userId + " not found");
            } else {
                SType bound = null;
                for (Map.Entry<SType, String> social : account.socials.entrySet()) {
                    if (social.getValue().equals(socialId)) {
                        bound = social.getKey();
                    }
                }
                if (bound != null) {
                    account.lastSType = bound;
                    account.lastSocialId = socialId;
                    reply = signIn(account);
                } else if (isBoundElsewhere(socialId, userId)) {
                    reply = new Reply(null, ERROR_SOCIAL_TAKEN, "social account is bound to another user");
                } else {
                    reply = new Reply(null, ERROR_SOCIAL_NOT_BOUND, "social account is not bound to user " + userId);
                }
            }
        }
        answer(reply, callBack);
    }

    public static void destroyUser(int archiveId, String userId, DestroyUserCallBack callBack) {
        String error = null;
        synchronized (YFAuthAgent.class) {
            Account account = isEmpty(userId) ? null : users.get(userId);
            if (account == null) {
                error = "user " + userId + " not found";
            } else if (archiveId > 0 && archiveId != account.archiveId) {
                error = "archive " + archiveId + " is not user " + userId + "'s";
            } else {
                users.remove(userId);
                for (SType type : account.socials.keySet()) {
                    socialOwners.remove(socialKey(type, account.socials.get(type)));
                }
                if (currentUser != null && userId.equals(currentUser.getUserid())) {
                    currentUser = null;
                }
            }
        }
        if (error == null) {
            callBack.onDestroySuccess();
        } else {
            callBack.onDestroyFailed(error);
        }
    }

    /** actionType 1 marks the user abnormal; any other action reads the mark (1 marked, 0 not). */
    public static void abnormalUser(String userId, int archiveId, int actionType, AbnormalUserCallBack callBack) {
        int code = 0;
        String error = null;
        int abnormal = 0;
        synchronized (YFAuthAgent.class) {
            Account account = isEmpty(userId) ? null : users.get(userId);
            if (account == null) {
                code = ERROR_NO_USER;
                error = "user " + userId + " not found";
            } else if (archiveId > 0 && archiveId != account.archiveId) {
                code = ERROR_NO_ARCHIVE;
                error = "archive " + archiveId + " is not user " + userId + "'s";
            } else {
                if (actionType == 1) {
                    account.abnormal = 1;
                }
                abnormal = account.abnormal;
            }
        }
        if (error == null) {
            callBack.onSuccess(abnormal);
        } else {
            callBack.onFailed(code, error);
        }
    }

    public static void updateUserInfo(String name, String icon, String areaCode, UpdateUserInfoCallBack callBack) {
        String error = null;
        synchronized (YFAuthAgent.class) {
            YFAutoUser user = currentUser;
            Account account = user == null ? null : users.get(user.getUserid());
            if (account == null) {
                error = "no signed-in user";
            } else {
                account.name = name;
                account.icon = icon;
                if (!isEmpty(areaCode)) {
                    account.areaCode = areaCode;
                }
            }
        }
        if (error == null) {
            callBack.onUpdateSuccess();
        } else {
            callBack.onUpdateFailed(error);
        }
    }

    /** Signs the social SDK out (by the current user's account type), then the user. */
    public static void signOut() {
        SocialLoginManager.logout(appContext);
        synchronized (YFAuthAgent.class) {
            if (currentUser != null) {
                noteOld(currentUser);
            }
            currentUser = null;
        }
    }

    /** Asks the social SDK for the user's account; the answer goes straight to callBack. */
    public static void doSocialLogin(Activity activity, SType sType, SocialLoginCallBack callBack) {
        appContext = activity.getApplicationContext();
        SocialLoginManager.login(activity, sType, callBack);
    }

    private static Reply signIn(Account account) {
        currentUser = new YFAutoUser(account.userId, account.archiveId, account.lastSType, account.lastSocialId);
        return new Reply(currentUser, 0, null);
    }

    private static void noteOld(YFAutoUser user) {
        oldSType = user.getStype();
        oldSaccount = user.getSaccount();
    }

    private static void bind(Account account, SType type, String socialId) {
        unbind(account, type);
        account.socials.put(type, socialId);
        account.lastSType = type;
        account.lastSocialId = socialId;
        socialOwners.put(socialKey(type, socialId), account.userId);
    }

    private static void unbind(Account account, SType type) {
        String socialId = account.socials.remove(type);
        if (socialId != null) {
            socialOwners.remove(socialKey(type, socialId));
            if (type == account.lastSType) {
                account.lastSType = null;
                account.lastSocialId = null;
            }
        }
    }

    private static boolean isBoundElsewhere(String socialId, String userId) {
        for (Map.Entry<String, String> owner : socialOwners.entrySet()) {
            if (owner.getKey().endsWith(":" + socialId) && !owner.getValue().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static String socialKey(SType type, String socialId) {
        return type.getName() + ":" + socialId;
    }

    private static void answer(Reply reply, AuthUserCallBack callBack) {
        if (reply.user != null) {
            callBack.onSuccess(reply.user);
        } else {
            callBack.onFailed(reply.code, reply.msg);
        }
    }

    private static void answer(Reply reply, LoginCallBack callBack) {
        if (reply.user != null) {
            callBack.onSuccess();
        } else {
            callBack.onFailed(reply.code, reply.msg);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

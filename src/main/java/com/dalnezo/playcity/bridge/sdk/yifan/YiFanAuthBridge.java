/*
 * Bridges the C++ game layer to the YFAuthAgent and YFStorageAgent account services. Most request
 * methods parse a JSON request with JSONUtils, start an asynchronous agent call, and answer by
 * passing a JSON result string and the caller's funcId to AndroidCommon.callbackCPPFunction. Every
 * result carries an is_success flag, and several results reuse one key for two meanings depending
 * on the outcome. Static fields hold session state shared between calls: the current user and
 * archive id, the previously bound social account and the raw bound-socials JSON, all reset
 * together by logoutYiFan. The device id used for registration is cached in memory and persisted
 * under the "uuid" preference key.
 */
package com.dalnezo.playcity.bridge.sdk.yifan;

import com.alibaba.fastjson.JSONObject;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.AbnormalUserCallBack;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.sdk.dataacqu.SystemProps;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.storage.GetUidBySidCallBack;
import com.zenratra.storage.QueryVerCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.util.UUID;

import org.cocos2dx.cpp.AnalyticsManager;
import org.cocos2dx.cpp.Common;
import org.cocos2dx.cpp.YFDatabaseManager;

public final class YiFanAuthBridge {

    private static final String TAG = "YiFanAuthBridge";

    /**
     * Written only through setCurrentUserId and cleared by logoutYiFan; getOldUserId treats an
     * empty value as "no current user".
     */
    private static String current_yifan_user_id_ = "";

    /**
     * Paired with the current user id in getOldUserId's fallback string; it returns to 0 on
     * logout.
     */
    private static int current_archive_id_ = 0;

    /**
     * Filled only by setOldBoundSocialInfo, and getOldUserId checks it first; an empty value means
     * no old account has been recorded.
     */
    private static String old_user_id_ = "";

    private static String old_social_type_ = "";

    private static String old_social_id_ = "";

    /**
     * Raw JSON text, stored and returned exactly as received; this class never parses it.
     */
    private static String bound_socials_ = "";

    /**
     * Reads archive_id and user_id from the request and asks the auth agent to destroy that user;
     * funcId arrives as a parameter here rather than inside the JSON.
     */
    public static void deleteUserAccount(final String strJson, final int funcId) {
        final JSONObject jsonObject = JSONUtils.toObject(strJson);

        final int archive_id = JSONUtils.getInt(jsonObject, "archive_id");
        final String user_id = JSONUtils.getString(jsonObject, "user_id");

        CTLogger.devWithTag(TAG, "deleteUserAccount user_id = " + user_id);
        CTLogger.devWithTag(TAG, "archive_id archive_id = " + archive_id);

        YFAuthAgent.destroyUser(archive_id, user_id, new DestroyUserCallBack() {
            @Override
            public void onDestroySuccess() {
                CTLogger.devWithTag(TAG, "deleteUserAccount success");
                // The local storage wipe runs before the success callback is sent, so C++ is
                // notified only after the wipe returns.
                YFDatabaseManager.CleanYiFanLocalStorage();
                final JSONObject result = new JSONObject();
                result.put("is_success",true);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }

            @Override
            public void onDestroyFailed(String errorMsg) {
                CTLogger.devWithTag(TAG, "deleteUserAccount failed, error_msg = " + errorMsg);
                final JSONObject result = new JSONObject();
                // The failure result adds error_msg but has no error code, since the destroy
                // callback supplies only a message.
                result.put("is_success",false);
                result.put("error_msg",errorMsg);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    public static String getOldSocialType() {
        return old_social_type_;
    }

    public static String getOldSocialId() {
        return old_social_id_;
    }

    /**
     * Prefers the recorded old user id. Otherwise it builds "user-archive" from the current
     * session: for example, current id "abc" with archive 3 gives "abc-3". It returns "" when no
     * current user is set.
     */
    public static String getOldUserId() {
        if (old_user_id_.isEmpty()) {
            if (current_yifan_user_id_.isEmpty()) {
                return "";
            }

            return current_yifan_user_id_ + "-" + current_archive_id_;
        }

        return old_user_id_;
    }

    public static void setCurrentUserId(final String user_id) {
        current_yifan_user_id_ = user_id;
    }

    public static String getCurrentUserId() {
        return current_yifan_user_id_;
    }

    public static void setCurrentArchiveId(final int archive_id) {
        current_archive_id_ = archive_id;
    }

    public static int getCurrentArchiveId() {
        return current_archive_id_;
    }

    /**
     * Looks up which user id owns the given social account; funcId is read from the JSON itself,
     * not passed separately.
     */
    public static void getOldUserInfo(final String strJson) {
        final JSONObject jsonObject = JSONUtils.toObject(strJson);

        final String social_type = JSONUtils.getString(jsonObject, "social_type");
        final String social_id = JSONUtils.getString(jsonObject, "social_id");
        final int funcId = JSONUtils.getInt(jsonObject, "funcId");

        CTLogger.devWithTag(TAG, String.format("getOldUserInfo social_type = %s, social_id = %s", social_type, social_id));

        // The type string goes through YiFanCommon.getSocialType, so an unrecognized type is
        // looked up as OTHERS.
        YFStorageAgent.getUidBySid(YiFanCommon.getSocialType(social_type), social_id, new GetUidBySidCallBack() {
            @Override
            public void onSucess(String userId) {
                CTLogger.devWithTag(TAG, "getOldUserInfo onSucess user_id = " + userId);

                final JSONObject result = new JSONObject();
                result.put("is_success", true);
                // On success the requested type and id are echoed back with the user id the
                // storage agent found, so C++ can match the reply to its request.
                result.put("social_type", social_type);
                result.put("social_id", social_id);
                result.put("user_id", userId);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                CTLogger.devWithTag(TAG, "getOldUserInfo onFailed error_code = " + errorCode + ", error_msg = " + errorMsg);

                final JSONObject result = new JSONObject();
                result.put("is_success", false);
                result.put("error_code", errorCode);
                result.put("error_msg", errorMsg);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    /**
     * Two-stage flow: it first registers the user with a social binding, and only if that succeeds
     * queries the archive time. Both stages report through the same funcId with the same key set,
     * so C++ sees one reply whichever stage ends the flow.
     */
    public static void registerSocialIdToYiFan(final String strJson) {
        final JSONObject jsonObject = JSONUtils.toObject(strJson);

        final int archive_id = JSONUtils.getInt(jsonObject, "archive_id");
        final String user_id = JSONUtils.getString(jsonObject, "user_id");
        final String current_bind_social_type = JSONUtils.getString(jsonObject, "current_bind_social_type");
        final SType current_bind_stype = YiFanCommon.getSocialType(current_bind_social_type);
        final String current_bind_social_id = JSONUtils.getString(jsonObject, "current_bind_social_id");
        final String related_social_type = JSONUtils.getString(jsonObject, "related_social_type");
        final SType related_stype = YiFanCommon.getSocialType(related_social_type);
        final String related_social_id = JSONUtils.getString(jsonObject, "related_social_id");
        final int funcId = JSONUtils.getInt(jsonObject, "funcId");

        CTLogger.devWithTag(TAG, "registerSocialIdToYiFan " +
                                 "archive_id = " + archive_id + ", " +
                                 "user_id = " + user_id + ", " +
                                 "current_bind_social_type = " + current_bind_social_type + ", " +
                                 "current_bind_social_id = " + current_bind_social_id + ", " +
                                 "related_social_type = " + related_social_type + ", " +
                                 "related_social_id = " + related_social_id);

        final int registType = 1;

        // Registers using the device id from getDID, the request's user and archive ids, the
        // related social id, the type and id being bound, and the area code from Common.
        YFAuthAgent.registWithSocial(registType, getDID(), user_id, archive_id, related_social_id, current_bind_stype, current_bind_social_id, Common.getAreaCode(), new AuthUserCallBack() {
            @Override
            public void onSuccess(final YFAutoUser yfAutoUser) {
                CTLogger.devWithTag(TAG, "registerSocialIdToYiFan registWithSocial onSuccess, user_id = " + yfAutoUser.getUserid() + ", archive_id = " + yfAutoUser.getArchive_id());

                // 成功之后，再执行 queryArchive_time 流程。
                YFStorageAgent.queryArchive_time(new QueryVerCallBack() {
                    @Override
                    public void onQueryVerFinished(long archiveTime) {
                        CTLogger.devWithTag(TAG, "registerSocialIdToYiFan queryArchive_time success, archiveId = " + yfAutoUser.getArchive_id() + ", archiveTime = " + archiveTime);

                        final JSONObject result = new JSONObject();
                        result.put("is_success", true);
                        // On success, error_code_or_archive_id holds the archive id returned by
                        // the agent and error_msg_or_social_id holds the newly bound social id. On
                        // either failure, those keys hold the error code and message instead.
                        result.put("error_code_or_archive_id", yfAutoUser.getArchive_id());
                        result.put("error_msg_or_social_id", current_bind_social_id);
                        // Stored as a double, while both failure paths store the integer 0 under
                        // the same key.
                        result.put("timestamp", (double) archiveTime);
                        result.put("user_id", yfAutoUser.getUserid());
                        AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));

                        // The analytics user id is set after the C++ callback, and only when both
                        // stages succeed; it uses the user_id taken from the request.
                        AnalyticsManager.SetUserUniqueID(user_id);
                    }

                    @Override
                    public void onQueryVerFailed(int errorCode, String errorMsg) {
                        CTLogger.devWithTag(TAG, "registerSocialIdToYiFan onQueryVerFailed error_code = " + errorCode + ", error_msg = " + errorMsg);

                        final JSONObject result = new JSONObject();
                        result.put("is_success", false);
                        result.put("error_code_or_archive_id", errorCode);
                        result.put("error_msg_or_social_id", errorMsg);
                        // Same shape as the archive-time failure below, with timestamp 0 and an
                        // empty user_id.
                        result.put("timestamp", 0);
                        result.put("user_id", "");
                        AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                CTLogger.devWithTag(TAG, "registerSocialIdToYiFan registWithSocial onFailed, error_code = " + errorCode + ", error_msg = " + errorMsg);

                final JSONObject result = new JSONObject();
                result.put("is_success", false);
                result.put("error_code_or_archive_id", errorCode);
                result.put("error_msg_or_social_id", errorMsg);
                result.put("timestamp", 0);
                result.put("user_id", "");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    /**
     * Reports a user action to the auth agent and returns its abnormal-user value; the whole raw
     * request is logged before parsing.
     */
    public static void abnormalUser(final String strJson) {
        CTLogger.devWithTag(TAG, "abnormalUser strJson = " + strJson);

        final JSONObject jsonObject = JSONUtils.toObject(strJson);

        final String user_id = JSONUtils.getString(jsonObject, "user_id");
        final int archive_id = JSONUtils.getInt(jsonObject, "archive_id");
        final int action_type = JSONUtils.getInt(jsonObject, "action_type");
        final int funcId = JSONUtils.getInt(jsonObject, "funcId");

        YFAuthAgent.abnormalUser(user_id, archive_id, action_type, new AbnormalUserCallBack() {
            @Override
            public void onSuccess(int abnormal_user) {
                CTLogger.devWithTag(TAG, "abnormalUser onSuccess case1 abnormal_user = " + abnormal_user);

                // When action_type is 1, the reported value is forced to 1 whatever the agent
                // returned. For example, agent 0 with action_type 1 reports 1, and agent 0 with
                // action_type 2 reports 0.
                abnormal_user = (action_type == 1) ? 1 : abnormal_user;

                CTLogger.devWithTag(TAG, "abnormalUser onSuccess case2 abnormal_user = " + abnormal_user);

                final JSONObject result = new JSONObject();
                result.put("abnormal_user", abnormal_user);
                result.put("is_success", true);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }

            @Override
            public void onFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG, "abnormalUser onFailed error_code = " + error_code + ", error_msg = " + error_msg);

                final JSONObject result = new JSONObject();
                result.put("error_code", error_code);
                result.put("error_msg", error_msg);
                result.put("is_success", false);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    /**
     * Overwrites all three old-account fields from one JSON object; a non-empty user_id set here
     * takes priority in getOldUserId over the current-session fallback.
     */
    public static void setOldBoundSocialInfo(final String strJson) {
        final JSONObject jsonObject = JSONUtils.toObject(strJson);
        old_user_id_ = JSONUtils.getString(jsonObject, "user_id");
        old_social_type_ = JSONUtils.getString(jsonObject, "social_type");
        old_social_id_ = JSONUtils.getString(jsonObject, "social_id");
    }

    public static void setCurrentBoundSocials(final String strJson) {
        bound_socials_ = strJson;
    }

    public static String getCurrentBoundSocials() {
        return bound_socials_;
    }

    /**
     * Clears every session field before signing the agent out. The cached device id is left
     * untouched; only cleanDID resets it.
     */
    public static void logoutYiFan() {
        CTLogger.devWithTag(TAG, "logoutYiFan");

        current_yifan_user_id_ = "";
        old_user_id_ = "";
        old_social_type_ = "";
        old_social_id_ = "";
        current_archive_id_ = 0;
        bound_socials_ = "";
        YFAuthAgent.signOut();
    }

    /**
     * Logs in through one of two agent calls, chosen by whether a social id was supplied; funcId
     * arrives as a parameter.
     */
    public static void loginYiFanForId(final String strJson, final int funcId) {
        final JSONObject jsonObject = JSONUtils.toObject(strJson);
        final String user_id = JSONUtils.getString(jsonObject, "user_id");
        final String current_social_type = JSONUtils.getString(jsonObject, "current_social_type");
        final String current_social_id = JSONUtils.getString(jsonObject, "current_social_id");

        CTLogger.devWithTag(TAG, "loginYiFanForId: " +
                "userId = " + user_id +
                ", current_social_type = " + current_social_type +
                ", current_social_id = " + current_social_id);

        // An empty current_social_id selects login by user id alone; any other value logs in with
        // the user id plus that social id. current_social_type is only logged.
        if (current_social_id.isEmpty()) {
            CTLogger.devWithTag(TAG, "loginWithUserid");
            YFAuthAgent.loginWithUserid(user_id, new LoginCallBack() {
                @Override
                public void onSuccess() {
                    CTLogger.devWithTag(TAG, "loginWithUserid success");

                    final JSONObject result = new JSONObject();
                    result.put("is_success", true);
                    // error_code 0 and an empty error_msg are included so success and failure
                    // results share one key set in both branches.
                    result.put("error_code", 0);
                    result.put("error_msg", "");
                    AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));

                    // The analytics user id is set only after a successful login, and after C++
                    // has been called back.
                    AnalyticsManager.SetUserUniqueID(user_id);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    CTLogger.devWithTag(TAG, "loginWithUserid failed, error_code = " + errorCode + ", error_msg = " + errorMsg);

                    final JSONObject result = new JSONObject();
                    result.put("is_success", false);
                    result.put("error_code", errorCode);
                    result.put("error_msg", errorMsg);
                    AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
                }
            });
        } else {
            CTLogger.devWithTag(TAG, "loginWithSocial");
            YFAuthAgent.loginWithSocial(user_id, current_social_id, new LoginCallBack() {
                @Override
                public void onSuccess() {
                    CTLogger.devWithTag(TAG, "loginWithSocial success");

                    final JSONObject result = new JSONObject();
                    result.put("is_success", true);
                    result.put("error_code", 0);
                    result.put("error_msg", "");
                    AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));

                    AnalyticsManager.SetUserUniqueID(user_id);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    CTLogger.devWithTag(TAG, "loginWithSocial failed, error_code = " + errorCode + ", error_msg = " + errorMsg);
                    final JSONObject result = new JSONObject();
                    result.put("is_success", false);
                    result.put("error_code", errorCode);
                    result.put("error_msg", errorMsg);
                    AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
                }
            });
        }
    }

    /**
     * Creates a new user for this device and region and returns its archive and user ids, plus any
     * old social account the agent still reports.
     */
    public static void registerYiFan(final int funcId) {
        CTLogger.devWithTag(TAG, "registerYiFan");

        final SType oldSType = YFAuthAgent.getOldSType();
        final String oldSocialId = YFAuthAgent.getOldSaccount();

        // Old social info is logged only when both the type and the id are present.
        if (null != oldSType && null != oldSocialId) {
            CTLogger.devWithTag(TAG, String.format("registerYiFan oldSocialType = %s, oldSocialId = %s", oldSType.getName(), oldSocialId));
        }

        YFAuthAgent.createUserid(getDID(), Common.getAreaCode(), new AuthUserCallBack() {
            @Override
            public void onSuccess(YFAutoUser yfAutoUser) {
                CTLogger.devWithTag(TAG, "registerYiFan success, user_id = " + yfAutoUser.getUserid() + ", archive_id = " + yfAutoUser.getArchive_id());
                final JSONObject result = new JSONObject();
                result.put("is_success", true);
                result.put("error_code_or_archive_id", yfAutoUser.getArchive_id());
                result.put("error_msg_or_user_id", yfAutoUser.getUserid());
                // The old type and id are read again after creation and each is added only if
                // non-null, so the success JSON may lack either key.
                if (null != YFAuthAgent.getOldSType()) {
                    result.put("old_social_type", YFAuthAgent.getOldSType().getName());
                }
                if (null != YFAuthAgent.getOldSaccount()) {
                    result.put("old_social_id", YFAuthAgent.getOldSaccount());
                }
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                CTLogger.devWithTag(TAG, "registerYiFan failed, error_code = " + errorCode + ", error_msg = " + errorMsg);
                final JSONObject result = new JSONObject();
                result.put("is_success", false);
                // On failure, the dual-purpose keys carry the error code and message instead of
                // the archive and user ids.
                result.put("error_code_or_archive_id", errorCode);
                result.put("error_msg_or_user_id", errorMsg);
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
            }
        });
    }

    /**
     * Runs the agent's social login on the app activity's UI thread; the success result echoes the
     * requested type string as given, not a normalized name.
     */
    public static void getSocialInfo(final String socialType, final int funcId) {
        CTLogger.devWithTag(TAG, "getSocialInfo socialType = " + socialType);
        AndroidCommon.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YFAuthAgent.doSocialLogin(AndroidCommon.appActivity, YiFanCommon.getSocialType(socialType), new SocialLoginCallBack() {
                    @Override
                    public void onSuccess(SocialAccount socialAccount) {
                        JSONObject result = new JSONObject();
                        result.put("is_success", true);
                        result.put("social_type", socialType);
                        result.put("social_id", socialAccount.id);
                        AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
                    }

                    @Override
                    public void onCancel(SType sType) {
                        JSONObject result = new JSONObject();
                        result.put("is_success", false);
                        // Cancellation is reported as a failure with error_code 0 and error_msg
                        // "Cancel".
                        result.put("error_code", 0);
                        result.put("error_msg", "Cancel");
                        AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
                    }

                    @Override
                    public void onFailed(SType sType, int errorId, String errorMessage) {
                        JSONObject result = new JSONObject();
                        result.put("is_success", false);
                        result.put("error_code", errorId);
                        result.put("error_msg", errorMessage);
                        AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(result));
                    }
                });
            }
        });
    }

    /**
     * In-memory copy of the persisted device id; empty means it has not been loaded or generated
     * yet.
     */
    private static String cached_did_ = "";

    /**
     * Returns the cached id when present. Otherwise it reads "uuid" from shared storage, and if
     * that is empty it falls back first to the analytics ID, then to a random UUID. The chosen
     * value is persisted, so later launches load the same id.
     */
    public static String getDID() {
        if (null == cached_did_ || cached_did_.isEmpty()) {
            cached_did_ = AndroidCommon.shared.getString("uuid", "");

            if (cached_did_ != null && cached_did_.isEmpty()) {
                CTLogger.devWithTag(TAG, "generate use Adjust");
                cached_did_ = AnalyticsManager.GetAdjustID();

                if (cached_did_ == null || cached_did_.isEmpty()) {
                    CTLogger.devWithTag(TAG, "generate use UUID");
                    cached_did_ = UUID.randomUUID().toString();
                }

                CTLogger.devWithTag(TAG, "generate DID = " + cached_did_);

                // Only the newly generated branch writes back; a value loaded from storage is
                // simply cached.
                if (null != AndroidCommon.shared) {
                    AndroidCommon.shared.putString("uuid", cached_did_);
                }
            }
        }

        return cached_did_;
    }

    /**
     * Empties both the cache and the stored "uuid" value, so the next getDID call picks an id
     * again through the fallback chain.
     */
    public static void cleanDID() {
        CTLogger.devWithTag(TAG, "CleanDID");

        cached_did_ = "";

        AndroidCommon.shared.putString("uuid", cached_did_);
    }

    private static String eas_did_ = "";

    /**
     * Re-reads the SystemProps device id on every call instead of using the field as a cache; a
     * null or empty value yields "", and the field keeps only the last value read.
     */
    public static String getEasDID() {
        eas_did_ = SystemProps.getInstance().__did;

        CTLogger.devWithTag(TAG, "eas_did_ eas_did_ = " + eas_did_);

        if (eas_did_ == null || eas_did_.isEmpty()) {
            eas_did_ = "";
        }

        return eas_did_;
    }
}

/*
 * Connects the Cocos2d-x native game layer to YFStorageAgent. Native code calls these static
 * methods to read and write typed key values, open or close the cloud archive, compare, save,
 * delete and query archives. Each asynchronous outcome goes back to native code in one of two
 * ways: a matching native method run on the GL thread, or AndroidCommon.callbackCPPFunction with a
 * JSON string and the caller's funcId. CheckYiFanRecord starts a compare whose SyncCallBack, built
 * in init, stores a cached and a remote snapshot in two static fields. The force-cloud getters,
 * ExistYiFanRecordKey and UpdateYiFanRecord read those fields afterwards. init must run before
 * CheckYiFanRecord, because until then the compare is handed a null listener, and
 * CleanYiFanLocalStorage empties the snapshot fields again.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenratra.storage.DestroyStorageCallBack;
import com.zenratra.storage.QueryCallBack;
import com.zenratra.storage.QueryVerCallBack;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.SetLableCallBack;
import com.zenratra.storage.SyncCallBack;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.storage.m.GameStorage;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.sdk.yifan.YiFanCommon;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Every member is static, so the listener and the two snapshots below are one process-wide state
 * that all callers share.
 */
public class YFDatabaseManager {
    static final String TAG = "YFDatabaseManager";

    /**
     * Single listener passed to every compare that CheckYiFanRecord starts; it stays null until
     * init runs.
     */
    private static SyncCallBack syncCallBack_;
    /**
     * Local-side snapshot handed over by the last successful compare; only
     * UpdateYiFanRecord(false) reads it, and CleanYiFanLocalStorage resets it to null.
     */
    private static GameStorage cachedStorage_;
    /**
     * Cloud-side snapshot from the last successful compare, read by the force-cloud getters,
     * ExistYiFanRecordKey and UpdateYiFanRecord(true); null before the first successful sync and
     * after CleanYiFanLocalStorage.
     */
    private static GameStorage remoteStorage_;

    /**
     * Builds the shared SyncCallBack; calling it again replaces the listener but leaves any stored
     * snapshots as they are.
     */
    public static void init() {
        CTLogger.devWithTag(TAG,"init");
        syncCallBack_ = new SyncCallBack() {
            @Override
            public void onSyncFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"onSyncFailed error_code = " + error_code +", error_msg = " + error_msg);
                CheckYiFanRecordCallbackNative(ECheckRecordResultType_Error, error_code, "onSyncFailed");
            }

            @Override
            public void onSyncSuccess(int code, GameStorage cachedStorage, GameStorage remoteStorage) {
                // Both snapshots are stored before the code is examined, so even an unrecognised
                // code still refreshes the fields that later reads use.
                cachedStorage_ = cachedStorage;
                remoteStorage_ = remoteStorage;
                CTLogger.devWithTag(TAG,"onSyncSuccess code = " + code);

                // Maps the SDK code to the native result type: 0 becomes Not (0), 1 and 3 both
                // become Local (1), 2 becomes Online (2); for example code 3 ends in
                // CheckYiFanRecordCallback(1, 0, "") on the GL thread.
                if(code == 0) {
                    CTLogger.devWithTag(TAG,"onSyncSuccess ECheckRecordResultType_Not");
                    CheckYiFanRecordCallbackNative(ECheckRecordResultType_Not, 0, "");
                } else if(code == 1){
                    CTLogger.devWithTag(TAG,"onSyncSuccess ECheckRecordResultType_Local");
                    CheckYiFanRecordCallbackNative(ECheckRecordResultType_Local, 0, "");
                } else if(code == 2){
                    CTLogger.devWithTag(TAG,"onSyncSuccess ECheckRecordResultType_Online");
                    CheckYiFanRecordCallbackNative(ECheckRecordResultType_Online, 0, "");
                } else if(code == 3){
                    CTLogger.devWithTag(TAG,"onSyncSuccess ECheckRecordResultType_Local");
                    CheckYiFanRecordCallbackNative(ECheckRecordResultType_Local, 0, "");
                } else {
                    CTLogger.devWithTag(TAG,"onSyncSuccess Others");
                }
            }
        };
    }

    public static void SetYiFanUserID(String user_id){

    }

    public static void SetYiFanUserFacebookID(String fb_id){

    }

    public static void SetYiFanUserUUID(String uuid){

    }

    public static void SetYiFanUserCampaign(String campaign_id){

    }

    public static void SetYiFanUserTag(String strjson){

    }

    /**
     * Writes only while the cloud archive is open; when it is closed the value is dropped with no
     * return value or callback to say so. Key and value are logged only when AndroidCommon.isDev
     * is set.
     */
    public static void SetYiFanIntRecord(String key,int value){
        if (IsYiFanCloudEnabled() == false)
            return;

        if(AndroidCommon.isDev) {
            CTLogger.devWithTag(TAG,"SetYiFanIntRecord key = " + key + ", value = " + value);
        }
        YFStorageAgent.set(key,value);
    }

    /**
     * Picks the source from is_force_cloud: true reads the remote snapshot from the last compare,
     * false reads the agent's current store. Unlike the setters, reads are not gated on
     * IsYiFanCloudEnabled.
     */
    public static int GetYiFanIntRecord(String key,int defaultValue,boolean is_force_cloud){
        int result = defaultValue;
        // With is_force_cloud true and no snapshot yet, neither branch runs and defaultValue comes
        // back unchanged; for example GetYiFanIntRecord("coins", 5, true) before any successful
        // compare returns 5.
        if(is_force_cloud && remoteStorage_ != null) {
            result = remoteStorage_.getIntValue(key,defaultValue);
        } else if(is_force_cloud == false) {
            result = YFStorageAgent.getIntValue(key,defaultValue);
        }

        // Dev-build reads are logged through android.util.Log directly, while writes go through
        // CTLogger.
        if(AndroidCommon.isDev) {
            Log.d(TAG,"GetYiFanIntRecord is_force_cloud = " + is_force_cloud + ", key = " + key + ", value = " + result);
        }
        return result;
    }

    /**
     * Same gate and logging as SetYiFanIntRecord, passing a float to the agent.
     */
    public static void SetYiFanFloatRecord(String key,float value){
        if (IsYiFanCloudEnabled() == false)
            return;

        if(AndroidCommon.isDev) {
            CTLogger.devWithTag(TAG,"SetYiFanFloatRecord key = " + key + ", value = " + value);
        }
        YFStorageAgent.set(key,value);
    }

    /**
     * Same source rule as GetYiFanIntRecord: remote snapshot when forced and present, agent store
     * when not forced, otherwise the default.
     */
    public static float GetYiFanFloatRecord(String key,float defaultValue,boolean is_force_cloud){
        float result = defaultValue;
        if(is_force_cloud && remoteStorage_ != null) {
            result = remoteStorage_.getFloatValue(key,defaultValue);
        } else if(is_force_cloud == false) {
            result = YFStorageAgent.getFloatValue(key,defaultValue);
        }

        if(AndroidCommon.isDev) {
            Log.d(TAG,"GetYiFanFloatRecord is_force_cloud = " + is_force_cloud + ", key = " + key + ", value = " + result);
        }
        return result;
    }

    /**
     * Same gate as the other setters; nothing is written while the cloud archive is closed.
     */
    public static void SetYiFanBoolRecord(String key,boolean value){
        if (IsYiFanCloudEnabled() == false)
            return;

        if(AndroidCommon.isDev) {
            CTLogger.devWithTag(TAG,"SetYiFanBoolRecord key = " + key + " value = " + value);
        }
        YFStorageAgent.set(key,value);
    }

    /**
     * Same source rule as the other getters; forced reads before any compare return defaultValue.
     */
    public static boolean GetYiFanBoolRecord(String key,boolean defaultValue, boolean is_force_cloud){
        boolean result = defaultValue;
        if(is_force_cloud && remoteStorage_ != null) {
            result = remoteStorage_.getBooleanValue(key,defaultValue);
        } else if(is_force_cloud == false) {
            result = YFStorageAgent.getBooleanValue(key,defaultValue);
        }

        if(AndroidCommon.isDev) {
            Log.d(TAG,"GetYiFanBoolRecord is_force_cloud = " + is_force_cloud + ", key = " + key + ", value = " + result);
        }
        return result;
    }

    /**
     * With is_force_cloud true and no snapshot, this reports false even if the agent's own store
     * has the key; there is no caller-supplied default here.
     */
    public static boolean ExistYiFanRecordKey(String key,boolean is_force_cloud){
        boolean result = false;
        if(is_force_cloud) {
            if(remoteStorage_ != null) {
                result = remoteStorage_.containsKey(key);
            }
        } else {
            result = YFStorageAgent.containsKey(key);
        }

        return result;
    }

    /**
     * Same gate as the other setters; the string value is logged only in dev builds.
     */
    public static void SetYiFanStringRecord(String key,String value){
        if (IsYiFanCloudEnabled() == false)
            return;

        if(AndroidCommon.isDev) {
            CTLogger.devWithTag(TAG,"SetYiFanStringRecord key = " + key + ", value = " + value);
        }
        YFStorageAgent.set(key,value);
    }

    public static String GetYiFanStringRecord(String key,String default_value,boolean is_force_cloud){
        String result = default_value;
        // This null check only logs, and it does so for both sources, even when is_force_cloud is
        // false and the snapshot is not used.
        if(remoteStorage_ == null) {
            CTLogger.devWithTag(TAG,"GetYiFanStringRecord remoteStorage_ is null");
        }

        // Same branch rule as the other getters; a forced read with no snapshot returns
        // default_value, which may itself be null.
        if(is_force_cloud && remoteStorage_ != null) {
            result = remoteStorage_.getStringValue(key,default_value);
        } else if(is_force_cloud == false) {
            result = YFStorageAgent.getStringValue(key,default_value);
        }

        if(AndroidCommon.isDev) {
            Log.d(TAG,"GetYiFanStringRecord is_force_cloud = " + is_force_cloud + ", key = " + key + ", value = " + result);
        }
        return result;
    }

    /**
     * Every setter, SetYiFanLabelToCloud, SaveYiFansStorage and CheckYiFanRecord checks this flag
     * first; the delete, version and query methods further down do not consult it.
     */
    public static boolean IsYiFanCloudEnabled(){
        return YFStorageAgent.isOpenedCloudArchive();
    }

    public static void SetYiFanCloudEnabled(boolean is_enabled){
        CTLogger.devWithTag(TAG,"SetYiFanCloudEnabled is_enabled = " + is_enabled);
        YFStorageAgent.openCloudArchive(is_enabled);
    }

    public static void SetYiFanCloudUpdateInterval(int time_interval){

    }

    public static void RegistYiFanAllKeys(String strJson){

    }

    /**
     * When the cloud archive is closed this returns before calling the agent and sends no native
     * callback, so a caller waiting on success or failure hears nothing. User and archive ids are
     * always logged, key and value only in dev builds.
     */
    public static void SetYiFanLabelToCloud(String user_id,String key,String value,int archive_id){
        CTLogger.devWithTag(TAG,"SetYiFanLabelToCloud");
        if (IsYiFanCloudEnabled() == false) {
            return;
        }
        CTLogger.devWithTag(TAG,"SetYiFanLabelToCloud start user_id = " + user_id + ", archive_id = " + archive_id);
        if(AndroidCommon.isDev) {
            CTLogger.devWithTag(TAG,"SetYiFanLabelToCloud key = " + key + " value = " + value);
        }
        YFStorageAgent.setLableToCloud(user_id, archive_id,key,value, new SetLableCallBack() {
            @Override
            public void onSavedSuccess(long time) {
                CTLogger.devWithTag(TAG,"SetYiFanLabelToCloud onSavedSuccess");
                SetYiFanLabelToCloudSuccessCallBackNative();
            }

            @Override
            public void onSavedFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"SetYiFanLabelToCloud onSavedFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                SetYiFanLabelToCloudFailedCallBackNative(error_code,error_msg);
            }
        });
    }

    /**
     * A closed cloud archive still produces a failure callback, unlike SetYiFanLabelToCloud, and
     * it uses the same JSON shape as SDK failures so native code parses one format.
     */
    public static void SaveYiFansStorage(String user_id,int archive_id){
        CTLogger.devWithTag(TAG,"SaveYiFansStorage");
        // 是否开启了云存
        if (IsYiFanCloudEnabled() == false) {
            CTLogger.devWithTag(TAG,"SaveYiFansStorage failed case 1");
            JSONObject errJsonResult = new JSONObject();
            // The fixed code -30002 marks the disabled case on the native side; SDK failures carry
            // their own codes.
            errJsonResult.put("error_code",-30002);
            errJsonResult.put("error_msg","Cloud Storage is Disabled");
            SaveYiFansStorageFailedCallBackNative(JSONUtils.toObjectJSONString(errJsonResult));
            return;
        }

        CTLogger.devWithTag(TAG,"SaveYiFansStorage start user_id = " + user_id + ", archive_id = " + archive_id);
        YFStorageAgent.save(user_id, archive_id, new SaveCallBack() {
            @Override
            public void onSavedSuccess() {
                CTLogger.devWithTag(TAG,"SaveYiFansStorage onSavedSuccess");
                SaveYiFansStorageSuccessCallBackNative();
            }

            @Override
            public void onSavedFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"SaveYiFansStorage onSavedFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                // SDK failures are wrapped the same way; for example code 5 with message timeout
                // becomes an object with error_code 5 and error_msg timeout, serialised to a
                // string.
                JSONObject errJsonResult = new JSONObject();
                errJsonResult.put("error_code",error_code);
                errJsonResult.put("error_msg",error_msg);
                SaveYiFansStorageFailedCallBackNative(JSONUtils.toObjectJSONString(errJsonResult));
            }
        });
    }

    // 设置云端标签 - 成功回调
    private static native void SetYiFanLabelToCloudSuccessCallBack();
    /**
     * Queues the native call onto the Cocos2d-x GL thread with Cocos2dxHelper.runOnGLThread
     * instead of calling it on whichever thread delivered the SDK result; every native callback in
     * this class is wrapped the same way.
     */
    private static void SetYiFanLabelToCloudSuccessCallBackNative(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SetYiFanLabelToCloudSuccessCallBack();
            }
        });
    }

    // 设置云端标签 - 失败回调
    private static native void SetYiFanLabelToCloudFailedCallBack(int errorCode, String error_msg);
    /**
     * errorCode and error_msg are effectively final parameters, which is what lets the anonymous
     * Runnable capture them.
     */
    private static void SetYiFanLabelToCloudFailedCallBackNative(int errorCode, String error_msg){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SetYiFanLabelToCloudFailedCallBack(errorCode,error_msg);
            }
        });
    }

    // 保存云存档 - 成功回调
    private static native void SaveYiFansStorageSuccessCallBack();
    private static void SaveYiFansStorageSuccessCallBackNative(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SaveYiFansStorageSuccessCallBack();
            }
        });
    }

    // 保存云存档 - 失败回调
    private static native void SaveYiFansStorageFailedCallBack(String error_msg);
    /**
     * msg here is the JSON text built by SaveYiFansStorage, holding error_code and error_msg, not
     * a plain message.
     */
    private static void SaveYiFansStorageFailedCallBackNative(String msg){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SaveYiFansStorageFailedCallBack(msg);
            }
        });
    }

    /**
     * Expects strJson with user_id and archive_id; archive_id is a string field that
     * Integer.parseInt turns into the numeric id, so a non-numeric value throws
     * NumberFormatException before the compare starts and no native result is sent.
     */
    public static void CheckYiFanRecord(String strJson){
        CTLogger.devWithTag(TAG,"CheckYiFanRecord");

        if (IsYiFanCloudEnabled() == false) {
            CTLogger.devWithTag(TAG,"CheckYiFanRecord failed case 1");

            // The disabled case reports type -1 with error code 0 and a fixed message, going
            // through the same native callback as a sync failure.
            CheckYiFanRecordCallbackNative(ECheckRecordResultType_Error,0,"IsYiFanCloudEnabled False");
            return;
        }

        JSONObject jsonParam = JSONUtils.toObject(strJson);
        String user_id = JSONUtils.getString(jsonParam, "user_id");
        String archive_id = JSONUtils.getString(jsonParam, "archive_id");
        CTLogger.devWithTag(TAG,"CheckYiFanRecord archive_id = " + archive_id + ", user_id = " + user_id);

        // The outcome arrives later through syncCallBack_, which also replaces both snapshots on
        // success; if init has not run, the listener passed here is null.
        YFStorageAgent.syncCompareStorage(user_id, Integer.parseInt(archive_id), syncCallBack_);
    }

    /**
     * Result types sent as the first argument of CheckYiFanRecordCallback; the native side reads
     * the same numbers, so changing them changes its meaning of every result.
     */
    private static final int ECheckRecordResultType_Error = -1;
    private static final int ECheckRecordResultType_Not = 0;
    private static final int ECheckRecordResultType_Local = 1;
    private static final int ECheckRecordResultType_Online = 2;

    // 存档比对结果回调
    private static native void CheckYiFanRecordCallback(int type,int errorCode,String error_msg);
    private static void CheckYiFanRecordCallbackNative(int type,int error_code,String error_msg){
        // Copies the parameters into final locals so the anonymous Runnable can capture them.
        final int type_t = type;
        final int error_code_t = error_code;
        final String error_msg_t = error_msg;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                CheckYiFanRecordCallback(type_t,error_code_t,error_msg_t);
            }
        });
    }

    /**
     * Makes a snapshot from the last compare the agent's storage through setStorage: true picks
     * the remote one, false the cached one. If the chosen snapshot is null, for example before any
     * successful CheckYiFanRecord or after CleanYiFanLocalStorage, neither branch runs and no
     * success or failure callback reaches native code.
     */
    public static void UpdateYiFanRecord(boolean online){
        CTLogger.devWithTag(TAG,"UpdateYiFanRecord online = " + online);
        // These two null checks only log; they do not stop the method or report anything to native
        // code.
        if(remoteStorage_ == null) {
            CTLogger.devWithTag(TAG,"UpdateYiFanRecord remoteStorage_ is null");
        }
        if(cachedStorage_ == null) {
            CTLogger.devWithTag(TAG,"UpdateYiFanRecord cachedStorage_ is null");
        }

        if(online && remoteStorage_ != null) {
            CTLogger.devWithTag(TAG,"UpdateYiFanRecord online data");
            YFStorageAgent.setStorage(remoteStorage_, new SaveCallBack() {
                @Override
                public void onSavedSuccess() {
                    CTLogger.devWithTag(TAG,"UpdateYiFanRecord onSavedSuccess");
                    UpdateYiFanRecordSuccessCallBackNative();
                }

                @Override
                public void onSavedFailed(int error_code, String error_msg) {
                    CTLogger.devWithTag(TAG,"UpdateYiFanRecord onSavedFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                    // Only the message is forwarded on failure; the SDK error code stays in the
                    // log.
                    UpdateYiFanRecordFailedCallBackNative(error_msg);
                }
            });
        }else if(online == false && cachedStorage_ != null) {
            CTLogger.devWithTag(TAG,"UpdateYiFanRecord local data");
            YFStorageAgent.setStorage(cachedStorage_, new SaveCallBack() {
                @Override
                public void onSavedSuccess() {
                    CTLogger.devWithTag(TAG,"UpdateYiFanRecord onSavedSuccess");
                    UpdateYiFanRecordSuccessCallBackNative();
                }

                @Override
                public void onSavedFailed(int error_code, String error_msg) {
                    CTLogger.devWithTag(TAG,"UpdateYiFanRecord onSavedFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                    // Same failure handling as the online branch, so native code cannot tell which
                    // snapshot failed to apply.
                    UpdateYiFanRecordFailedCallBackNative(error_msg);
                }
            });
        }
    }

    // 更新本地缓存 - 成功回调
    private static native void UpdateYiFanRecordSuccessCallBack();
    private static void UpdateYiFanRecordSuccessCallBackNative(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UpdateYiFanRecordSuccessCallBack();
            }
        });
    }

    // 更新本地缓存 - 失败回调
    private static native void UpdateYiFanRecordFailedCallBack(String error_msg);
    private static void UpdateYiFanRecordFailedCallBackNative(String error_msg){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UpdateYiFanRecordFailedCallBack(error_msg);
            }
        });
    }

    public static void Exit(){
        // Only the agent is told; the listener and both snapshot fields keep their values.
        YFStorageAgent.exitApp();
    }

    /**
     * Called after the account is deleted: wipes the local store and drops both snapshots from
     * the last sync, so nothing of the deleted account can be read or written back.
     */
    public static void CleanYiFanLocalStorage(){
        CTLogger.devWithTag(TAG,"CleanYiFanLocalStorage");
        YFStorageAgent.clearLocalStorage();
        // With both fields null, forced reads fall back to their defaults,
        // ExistYiFanRecordKey(key, true) returns false, and UpdateYiFanRecord does nothing until
        // the next successful compare.
        cachedStorage_ = null;
        remoteStorage_ = null;
    }

    /**
     * Reads archive_id as a numeric string, user_id and funcId from strJson; a non-numeric
     * archive_id throws NumberFormatException before the agent is called. The result goes back
     * through callbackCPPFunction with funcId rather than a dedicated native method, and the call
     * is not gated on IsYiFanCloudEnabled.
     */
    public static void DeleteArchiveWithArchiveId(String strJson){
        JSONObject json_params = JSONUtils.toObject(strJson);
        final String archive_id = JSONUtils.getString(json_params, "archive_id");
        String user_id = JSONUtils.getString(json_params, "user_id");
        final int funcID = JSONUtils.getInt(json_params, "funcId");
        CTLogger.devWithTag(TAG, String.format("DeleteArchiveWithArchiveId archive_id = %s, user_id = %s", archive_id, user_id));
        YFStorageAgent.destroy(user_id, Integer.parseInt(archive_id), new DestroyStorageCallBack() {
            @Override
            public void onDestroySuccess() {
                CTLogger.devWithTag(TAG,"DeleteArchiveWithArchiveId onDestroySuccess");

                // Success sends only is_success true; failure sends is_success false together with
                // the SDK's error_code and error_msg.
                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", true);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }

            @Override
            public void onDestroyFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"DeleteArchiveWithArchiveId onDestroyFailed, error_code = " + error_code + ", error_msg = " + error_msg);

                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", false);
                resultJson.put("error_code", error_code);
                resultJson.put("error_msg", error_msg);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }
        });
    }

    /**
     * Same request fields as DeleteArchiveWithArchiveId; success replies with is_success true and
     * the archive timestamp from the agent.
     */
    public static void GetArchiveVersion(String strJson){
        JSONObject json_params = JSONUtils.toObject(strJson);
        String archive_id = JSONUtils.getString(json_params, "archive_id");
        String user_id = JSONUtils.getString(json_params, "user_id");
        final int funcID = JSONUtils.getInt(json_params, "funcId");
        CTLogger.devWithTag(TAG, String.format("GetArchiveVersion archive_id = %s, user_id = %s",archive_id,user_id));
        YFStorageAgent.queryArchive_time(user_id, Integer.parseInt(archive_id), new QueryVerCallBack() {
            @Override
            public void onQueryVerFinished(long time) {
                CTLogger.devWithTag(TAG,"GetArchiveVersion onQueryVerFinished, timestamp = " + time);

                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", true);
                resultJson.put("timestamp", time);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }

            @Override
            public void onQueryVerFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"GetArchiveVersion onQueryVerFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                // Failure replies with is_success false and timestamp 0 and drops the SDK code and
                // message, so native code can only tell that the query failed.
                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", false);
                resultJson.put("timestamp", 0);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }
        });
    }

    /**
     * Queries by user id alone, with no archive id; keys must be a JSON array of strings, because
     * each element is cast to String below.
     */
    public static void GetOldArchiveWithOldUserId(String strJson){
        JSONObject json_params = JSONUtils.toObject(strJson);
        String user_id = JSONUtils.getString(json_params, "user_id");
        final int funcID = JSONUtils.getInt(json_params, "funcId");
        JSONArray jsonArray = json_params.getJSONArray("keys");
        List<Object> list = JSONUtils.toList(jsonArray);
        // The array is declared final because the QueryCallBack below uses it to filter the
        // result.
        final String[] keys = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            keys[i] = (String)list.get(i);
        }
        CTLogger.devWithTag(TAG, String.format("GetOldArchiveWithOldUserId user_id = %s", user_id));
        YFStorageAgent.queryOldCloudStorage(user_id, keys, new QueryCallBack() {
            @Override
            public void onQueryFinished(GameStorage gameStorage) {
                CTLogger.devWithTag(TAG,"GetOldArchiveWithOldUserId onQueryFinished");
                if(gameStorage != null) {
                    CTLogger.devWithTag(TAG,"GetOldArchiveWithOldUserId onQueryFinished case 1, gameStorage.timestamp = " + gameStorage.getTime());
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("is_success", true);
                    JSONObject vmJson = new JSONObject();
                    // Only requested keys present in the result are copied, so a missing key is
                    // left out of vm rather than sent as null; for example keys [a, b] with only a
                    // stored gives vm holding just a.
                    for(String key : keys) {
                        if(gameStorage.containsKey(key)) {
                            String value = gameStorage.getAllArchives().get(key);
                            vmJson.put(key, value);
                        }
                    }
                    resultJson.put("vm", vmJson);
                    AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
                } else {
                    CTLogger.devWithTag(TAG,"GetOldArchiveWithOldUserId onQueryFinished gameStorage == null");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("is_success", false);
                    JSONObject vmJson = new JSONObject();
                    vmJson.put("error_code", -9999);
                    vmJson.put("error_msg", "gameStorage == null");
                    resultJson.put("vm", vmJson);
                    AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
                }
            }

            @Override
            public void onQueryFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"GetOldArchiveWithOldUserId onQueryFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", false);
                JSONObject vmJson = new JSONObject();
                vmJson.put("error_code", error_code);
                vmJson.put("error_msg", error_msg);
                resultJson.put("vm", vmJson);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }
        });
    }

    /**
     * Same request shape as GetOldArchiveWithOldUserId plus a numeric archive_id; the success
     * reply adds the archive timestamp next to vm.
     */
    public static void GetArchive(String strJson){
        JSONObject json_params = JSONUtils.toObject(strJson);
        String archive_id = JSONUtils.getString(json_params, "archive_id");
        String user_id = JSONUtils.getString(json_params, "user_id");
        final int funcID = JSONUtils.getInt(json_params, "funcId");
        JSONArray jsonArray = json_params.getJSONArray("keys");
        List<Object> list = JSONUtils.toList(jsonArray);
        final String[] keys = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            keys[i] = (String)list.get(i);
        }
        CTLogger.devWithTag(TAG, String.format("GetArchive archive_id = %s, user_id = %s", archive_id, user_id));
        YFStorageAgent.queryCloudStorage(user_id, Integer.parseInt(archive_id), keys, new QueryCallBack() {
            @Override
            public void onQueryFinished(GameStorage gameStorage) {
                CTLogger.devWithTag(TAG,"GetArchive onQueryFinished");
                if(gameStorage != null) {
                    CTLogger.devWithTag(TAG,"GetArchive success case 1 gameStorage.timestamp = " + gameStorage.getTime());
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("is_success", true);
                    resultJson.put("timestamp", gameStorage.getTime());
                    JSONObject vmJson = new JSONObject();
                    // Copies only requested keys that exist, as in GetOldArchiveWithOldUserId.
                    for(String key : keys) {
                        if(gameStorage.containsKey(key)) {
                            String value = gameStorage.getAllArchives().get(key);
                            vmJson.put(key, value);
                        }
                    }
                    resultJson.put("vm", vmJson);
                    AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));

                } else {
                    // Reuses the failure path, so a null storage looks like an SDK failure with
                    // code -9999, timestamp 0 and the code and message nested inside vm.
                    onQueryFailed(-9999, "gameStorage == null");
                }
            }

            @Override
            public void onQueryFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"GetArchive onQueryFailed, error_code = " + error_code + ", error_msg = " + error_msg);
                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", false);
                resultJson.put("timestamp", 0);
                JSONObject vmJson = new JSONObject();
                vmJson.put("error_code", error_code);
                vmJson.put("error_msg", error_msg);
                resultJson.put("vm", vmJson);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }
        });
    }

    /**
     * Looks up an archive by social account: social_type is converted with
     * YiFanCommon.getSocialType, and is_fetch_storage decides whether vm carries the stored data.
     * Unlike the other queries, failures put error_code and error_msg at the top level rather than
     * inside vm.
     */
    public static void fetArcBysaccount(String strJson) {
        CTLogger.devWithTag(TAG,"fetArcBysaccount strJson = " + strJson);
        JSONObject json_params = JSONUtils.toObject(strJson);
        String social_type = JSONUtils.getString(json_params, "social_type");
        String social_id = JSONUtils.getString(json_params, "social_id");
        final boolean is_fetch_storage = JSONUtils.getBool(json_params, "is_fetch_storage");
        final int funcID = JSONUtils.getInt(json_params, "funcId");
        YFStorageAgent.fetArcBysaccount(YiFanCommon.getSocialType(social_type), social_id, new QueryCallBack() {
            @Override
            public void onQueryFinished(GameStorage gameStorage) {
                CTLogger.devWithTag(TAG,"fetArcBysaccount onQueryFinished");
                // A null storage goes through onQueryFailed, giving error_code -9999 at the top
                // level; the return skips building a success reply.
                if(gameStorage == null) {
                    onQueryFailed(-9999, "gameStorage == null");
                    return;
                }
                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", true);
                resultJson.put("timestamp", gameStorage.getTime());
                // The timestamp is sent either way; with is_fetch_storage false vm is an empty
                // object, not absent.
                if(is_fetch_storage) {
                    JSONObject vmJson = new JSONObject();
                    // No key list filters this copy: every entry of getAllArchives goes into vm.
                    for(String key : gameStorage.getAllArchives().keySet()) {
                        String value = gameStorage.getAllArchives().get(key);
                        vmJson.put(key, value);
                    }
                    resultJson.put("vm", vmJson);
                } else {
                    resultJson.put("vm", new JSONObject());
                }
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }

            @Override
            public void onQueryFailed(int error_code, String error_msg) {
                CTLogger.devWithTag(TAG,"fetArcBysaccount onQueryFailed error_code = " + error_code + ", error_msg = " + error_msg);

                JSONObject resultJson = new JSONObject();
                resultJson.put("is_success", false);
                resultJson.put("error_code", error_code);
                resultJson.put("error_msg", error_msg);
                AndroidCommon.callbackCPPFunction(funcID, JSONUtils.toObjectJSONString(resultJson));
            }
        });
    }

    /**
     * Runs synchronously and returns a JSON string with parallel arrays keys and values, where
     * position i of one matches position i of the other. A key qualifies only if it is in the
     * agent's changed-key list and its string value is non-null and non-empty.
     */
    public static String GetRequiredSignKeyValues(String strJson) {
        JSONObject json_params = JSONUtils.toObject(strJson);
        JSONArray jsonArray = json_params.getJSONArray("requiredSignKeys");
        // Read once up front, so both passes below work from the same changed-key list.
        ArrayList<String> allChangedKeys = YFStorageAgent.getAllChangedKeyName();
        JSONArray newKeyArray = new JSONArray();
        JSONArray newValueArray = new JSONArray();
        // requiredSignKeys must be present, since getJSONArray returns null for a missing key and
        // toArray would then throw NullPointerException.
        String[] requiredSignKeyArray = (String[])jsonArray.toArray(new String[0]);

        // The first pass keeps qualifying required keys in the order requiredSignKeys lists them,
        // not the changed-key order.
        for (String key : requiredSignKeyArray) {
            if(allChangedKeys.contains(key)) {
                String value = YFStorageAgent.getStringValue(key);
                if(value != null && !value.isEmpty()) {
                    newKeyArray.add(key);
                    newValueArray.add(value);
                }
            }
        }

        // 没有匹配的必签关键词时，取前 7 个已修改的键
        JSONObject resultJson = new JSONObject();
        // The fallback looks at no more than the first seven changed keys and still skips empty
        // values, so it can return fewer than seven pairs or none; for example ten changed keys
        // whose third value is empty give six pairs.
        if(newKeyArray.isEmpty()) {
            int maxCount = Math.min(allChangedKeys.size(), 7);
            for (int i = 0; i < maxCount; i++) {
                String key = allChangedKeys.get(i);
                String value = YFStorageAgent.getStringValue(key);
                if(value != null && !value.isEmpty()) {
                    newKeyArray.add(key);
                    newValueArray.add(value);
                }
            }
        }
        resultJson.put("keys", newKeyArray);
        resultJson.put("values", newValueArray);
        // When both passes find nothing, the result still has both arrays, each empty.
        return JSONUtils.toObjectJSONString(resultJson);
    }
}

/*
 * Stand-in for the cloud-save SDK's YFStorageAgent. The local store lives in SharedPreferences (it
 * survives restarts); the cloud archives, their labels and which social account owns which user
 * live in memory, as a small stand-in for the game's server. Answers come at once, on the caller's
 * thread.
 */
package com.zenratra.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.m.GameStorage;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class YFStorageAgent {

    /** Sync codes of syncCompareStorage. */
    private static final int SYNC_NO_CLOUD = 0;
    private static final int SYNC_LOCAL_NEWER = 1;
    private static final int SYNC_CLOUD_NEWER = 2;
    private static final int SYNC_SAME = 3;

    /** Error codes the stand-in service answers with. */
    private static final int ERROR_BAD_ARGUMENT = 4000;
    private static final int ERROR_CLOUD_CLOSED = 4001;
    private static final int ERROR_NO_ARCHIVE = 4004;
    private static final int ERROR_NO_USER_FOR_SOCIAL = 4005;
    private static final int ERROR_NOT_SIGNED_IN = 4006;

    private static final String PREFS_VALUES = "zenratra_storage_values";
    private static final String PREFS_META = "zenratra_storage_meta";
    private static final String META_BASE_USER = "base_user";
    private static final String META_BASE_ARCHIVE = "base_archive";
    private static final String META_BASE_TIME = "base_time";
    private static final String META_MODIFIED_TIME = "modified_time";
    private static final String META_CHANGED_KEYS = "changed_keys";

    private static SharedPreferences valuesPrefs;
    private static SharedPreferences metaPrefs;

    // The local store, mirrored from valuesPrefs / metaPrefs.
    private static final Map<String, String> values = new LinkedHashMap<>();
    private static final ArrayList<String> changedKeys = new ArrayList<>();
    private static String baseUser = "";
    private static int baseArchive = 0;
    private static long baseTime = 0;
    private static long modifiedTime = 0;
    private static GameStorage localSnapshot;

    private static boolean cloudOpened = false;
    private static boolean inLand = false;

    // The server side, in memory: archives by "user/archive", their labels, social owners.
    private static final Map<String, GameStorage> cloud = new HashMap<>();
    private static final Map<String, Map<String, String>> labels = new HashMap<>();
    private static final Map<String, String> socialOwners = new HashMap<>();

    public static synchronized void onApplicationCreated(Application application) {
        valuesPrefs = application.getSharedPreferences(PREFS_VALUES, Context.MODE_PRIVATE);
        metaPrefs = application.getSharedPreferences(PREFS_META, Context.MODE_PRIVATE);
        values.clear();
        for (Map.Entry<String, ?> entry : valuesPrefs.getAll().entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        baseUser = metaPrefs.getString(META_BASE_USER, "");
        baseArchive = metaPrefs.getInt(META_BASE_ARCHIVE, 0);
        baseTime = metaPrefs.getLong(META_BASE_TIME, 0);
        modifiedTime = metaPrefs.getLong(META_MODIFIED_TIME, 0);
        changedKeys.clear();
        try {
            JSONArray keys = new JSONArray(metaPrefs.getString(META_CHANGED_KEYS, "[]"));
            for (int i = 0; i < keys.length(); i++) {
                changedKeys.add(keys.getString(i));
            }
        } catch (JSONException e) {
            changedKeys.clear();
        }
        localSnapshot = null;
    }

    public static synchronized void setInLand(boolean isInLand) {
        inLand = isInLand;
    }

    public static synchronized boolean isOpenedCloudArchive() {
        return cloudOpened;
    }

    public static synchronized void openCloudArchive(boolean open) {
        cloudOpened = open;
    }

    // ---- local records ----

    public static void set(String key, int value) {
        put(key, String.valueOf(value));
    }

    public static void set(String key, float value) {
        put(key, String.valueOf(value));
    }

    public static void set(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public static void set(String key, String value) {
        put(key, value);
    }

    private static synchronized void put(String key, String value) {
        requireStarted();
        if (value == null) {
            values.remove(key);
            valuesPrefs.edit().remove(key).apply();
        } else {
            values.put(key, value);
            valuesPrefs.edit().putString(key, value).apply();
        }
        if (!changedKeys.contains(key)) {
            changedKeys.add(key);
        }
        modifiedTime = System.currentTimeMillis();
        localSnapshot = null;
        writeMeta();
    }

    public static synchronized int getIntValue(String key, int defaultValue) {
        return local().getIntValue(key, defaultValue);
    }

    public static synchronized float getFloatValue(String key, float defaultValue) {
        return local().getFloatValue(key, defaultValue);
    }

    public static synchronized boolean getBooleanValue(String key, boolean defaultValue) {
        return local().getBooleanValue(key, defaultValue);
    }

    public static synchronized String getStringValue(String key, String defaultValue) {
        return local().getStringValue(key, defaultValue);
    }

    /** The stored text, or null. */
    public static synchronized String getStringValue(String key) {
        requireStarted();
        return values.get(key);
    }

    public static synchronized boolean containsKey(String key) {
        requireStarted();
        return values.containsKey(key);
    }

    /** Keys set since the local store was last saved to or taken from the cloud, in first-change order. */
    public static synchronized ArrayList<String> getAllChangedKeyName() {
        requireStarted();
        return new ArrayList<>(changedKeys);
    }

    /** Replaces the local store with the given save (a cloud archive or an earlier local snapshot). */
    public static void setStorage(GameStorage storage, SaveCallBack callBack) {
        synchronized (YFStorageAgent.class) {
            requireStarted();
            if (storage == null) {
                callBack.onSavedFailed(ERROR_BAD_ARGUMENT, "storage is null");
                return;
            }
            values.clear();
            values.putAll(storage.getAllArchives());
            SharedPreferences.Editor editor = valuesPrefs.edit().clear();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
            changedKeys.clear();
            changedKeys.addAll(storage.getChangedKeys());
            baseUser = storage.getUserId();
            baseArchive = storage.getArchiveId();
            baseTime = storage.getBaseTime();
            modifiedTime = storage.getTime();
            localSnapshot = null;
            writeMeta();
        }
        callBack.onSavedSuccess();
    }

    /** Wipes the local store (values, changed keys and its link to a cloud archive). */
    public static synchronized void clearLocalStorage() {
        requireStarted();
        values.clear();
        changedKeys.clear();
        baseUser = "";
        baseArchive = 0;
        baseTime = 0;
        modifiedTime = 0;
        localSnapshot = null;
        valuesPrefs.edit().clear().apply();
        metaPrefs.edit().clear().apply();
    }

    /** Writes the pending local changes to disk before the app goes. */
    public static synchronized void exitApp() {
        if (valuesPrefs != null) {
            valuesPrefs.edit().commit();
            metaPrefs.edit().commit();
        }
    }

    // ---- cloud archives ----

    /** Uploads the local store as the archive of user_id / archive_id; it becomes the local base. */
    public static void save(String user_id, int archive_id, SaveCallBack callBack) {
        synchronized (YFStorageAgent.class) {
            requireStarted();
            noteCurrentUser();
            if (!cloudOpened) {
                callBack.onSavedFailed(ERROR_CLOUD_CLOSED, "cloud archive is closed");
                return;
            }
            if (isEmpty(user_id)) {
                callBack.onSavedFailed(ERROR_BAD_ARGUMENT, "user_id is empty");
                return;
            }
            String key = archiveKey(user_id, archive_id);
            GameStorage previous = cloud.get(key);
            long time = System.currentTimeMillis();
            if (previous != null && time <= previous.getTime()) {
                time = previous.getTime() + 1;
            }
            cloud.put(key, new GameStorage(user_id, archive_id, time, time, values, new ArrayList<String>()));
            changedKeys.clear();
            baseUser = user_id;
            baseArchive = archive_id;
            baseTime = time;
            localSnapshot = null;
            writeMeta();
        }
        callBack.onSavedSuccess();
    }

    public static void setLableToCloud(String user_id, int archive_id, String key, String value, SetLableCallBack callBack) {
        long time;
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            if (!cloudOpened) {
                callBack.onSavedFailed(ERROR_CLOUD_CLOSED, "cloud archive is closed");
                return;
            }
            if (isEmpty(user_id) || isEmpty(key)) {
                callBack.onSavedFailed(ERROR_BAD_ARGUMENT, "user_id or key is empty");
                return;
            }
            String archiveKey = archiveKey(user_id, archive_id);
            Map<String, String> archiveLabels = labels.get(archiveKey);
            if (archiveLabels == null) {
                archiveLabels = new HashMap<>();
                labels.put(archiveKey, archiveLabels);
            }
            archiveLabels.put(key, value);
            time = System.currentTimeMillis();
        }
        callBack.onSavedSuccess(time);
    }

    /**
     * Compares the local store with the cloud archive. Codes: 0 no cloud archive (remote null);
     * 1 the local store is newer; 2 the cloud archive is newer; 3 both are the same version.
     */
    public static void syncCompareStorage(String user_id, int archive_id, SyncCallBack callBack) {
        int code;
        GameStorage cached;
        GameStorage remote;
        synchronized (YFStorageAgent.class) {
            requireStarted();
            noteCurrentUser();
            if (!cloudOpened) {
                callBack.onSyncFailed(ERROR_CLOUD_CLOSED, "cloud archive is closed");
                return;
            }
            if (isEmpty(user_id)) {
                callBack.onSyncFailed(ERROR_BAD_ARGUMENT, "user_id is empty");
                return;
            }
            cached = local();
            remote = cloud.get(archiveKey(user_id, archive_id));
            boolean dirty = !changedKeys.isEmpty();
            boolean sameBase = remote != null && user_id.equals(baseUser) && archive_id == baseArchive
                    && remote.getTime() == baseTime;
            if (remote == null) {
                code = SYNC_NO_CLOUD;
            } else if (sameBase) {
                code = dirty ? SYNC_LOCAL_NEWER : SYNC_SAME;
            } else if (dirty && modifiedTime > remote.getTime()) {
                code = SYNC_LOCAL_NEWER;
            } else {
                code = SYNC_CLOUD_NEWER;
            }
        }
        callBack.onSyncSuccess(code, cached, remote);
    }

    public static void destroy(String user_id, int archive_id, DestroyStorageCallBack callBack) {
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            String key = archiveKey(user_id, archive_id);
            if (cloud.remove(key) == null) {
                callBack.onDestroyFailed(ERROR_NO_ARCHIVE, "no archive " + archive_id + " for user " + user_id);
                return;
            }
            labels.remove(key);
        }
        callBack.onDestroySuccess();
    }

    /** The archive's upload time; 0 when nothing has been saved yet. */
    public static void queryArchive_time(String user_id, int archive_id, QueryVerCallBack callBack) {
        long time;
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            if (isEmpty(user_id)) {
                callBack.onQueryVerFailed(ERROR_BAD_ARGUMENT, "user_id is empty");
                return;
            }
            GameStorage archive = cloud.get(archiveKey(user_id, archive_id));
            time = archive != null ? archive.getTime() : 0;
        }
        callBack.onQueryVerFinished(time);
    }

    /** queryArchive_time for the signed-in user (YFAuthAgent's current user) and archive. */
    public static void queryArchive_time(QueryVerCallBack callBack) {
        YFAutoUser user = YFAuthAgent.getYfCurrentUser();
        if (user == null) {
            callBack.onQueryVerFailed(ERROR_NOT_SIGNED_IN, "no signed-in user");
            return;
        }
        queryArchive_time(user.getUserid(), user.getArchive_id(), callBack);
    }

    public static void queryCloudStorage(String user_id, int archive_id, String[] keys, QueryCallBack callBack) {
        GameStorage result;
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            GameStorage archive = cloud.get(archiveKey(user_id, archive_id));
            if (archive == null) {
                callBack.onQueryFailed(ERROR_NO_ARCHIVE, "no archive " + archive_id + " for user " + user_id);
                return;
            }
            result = only(archive, keys);
        }
        callBack.onQueryFinished(result);
    }

    /** The requested keys of the newest archive of an earlier user id. */
    public static void queryOldCloudStorage(String user_id, String[] keys, QueryCallBack callBack) {
        GameStorage result;
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            GameStorage archive = newestArchiveOf(user_id);
            if (archive == null) {
                callBack.onQueryFailed(ERROR_NO_ARCHIVE, "no archive for user " + user_id);
                return;
            }
            result = only(archive, keys);
        }
        callBack.onQueryFinished(result);
    }

    /** The newest archive of the user that the social account belongs to. */
    public static void fetArcBysaccount(SType sType, String social_id, QueryCallBack callBack) {
        GameStorage archive;
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            String owner = socialOwners.get(socialKey(sType, social_id));
            if (owner == null) {
                callBack.onQueryFailed(ERROR_NO_USER_FOR_SOCIAL, "no user for this social account");
                return;
            }
            archive = newestArchiveOf(owner);
            if (archive == null) {
                callBack.onQueryFailed(ERROR_NO_ARCHIVE, "no archive for user " + owner);
                return;
            }
        }
        callBack.onQueryFinished(archive);
    }

    /** The user id a social account belongs to. */
    public static void getUidBySid(SType sType, String social_id, GetUidBySidCallBack callBack) {
        String owner;
        synchronized (YFStorageAgent.class) {
            noteCurrentUser();
            owner = socialOwners.get(socialKey(sType, social_id));
        }
        if (owner == null) {
            callBack.onFailed(ERROR_NO_USER_FOR_SOCIAL, "no user for this social account");
        } else {
            callBack.onSucess(owner);
        }
    }

    // ---- helpers ----

    /** The server sees each signed-in user with the social account they signed in with. */
    private static void noteCurrentUser() {
        YFAutoUser user = YFAuthAgent.getYfCurrentUser();
        if (user != null && !isEmpty(user.getUserid()) && user.getStype() != null && !isEmpty(user.getSaccount())) {
            socialOwners.put(socialKey(user.getStype(), user.getSaccount()), user.getUserid());
        }
    }

    private static GameStorage newestArchiveOf(String user_id) {
        GameStorage newest = null;
        for (GameStorage archive : cloud.values()) {
            if (archive.getUserId().equals(user_id) && (newest == null || archive.getTime() > newest.getTime())) {
                newest = archive;
            }
        }
        return newest;
    }

    private static GameStorage only(GameStorage archive, String[] keys) {
        if (keys == null || keys.length == 0) {
            return archive;
        }
        Map<String, String> picked = new LinkedHashMap<>();
        for (String key : Arrays.asList(keys)) {
            if (archive.containsKey(key)) {
                picked.put(key, archive.getAllArchives().get(key));
            }
        }
        return new GameStorage(archive.getUserId(), archive.getArchiveId(), archive.getTime(), archive.getBaseTime(), picked, archive.getChangedKeys());
    }

    private static GameStorage local() {
        requireStarted();
        if (localSnapshot == null) {
            localSnapshot = new GameStorage(baseUser, baseArchive, modifiedTime, baseTime, values, changedKeys);
        }
        return localSnapshot;
    }

    private static void writeMeta() {
        metaPrefs.edit()
                .putString(META_BASE_USER, baseUser)
                .putInt(META_BASE_ARCHIVE, baseArchive)
                .putLong(META_BASE_TIME, baseTime)
                .putLong(META_MODIFIED_TIME, modifiedTime)
                .putString(META_CHANGED_KEYS, new JSONArray(changedKeys).toString())
                .apply();
    }

    private static void requireStarted() {
        if (valuesPrefs == null) {
            throw new IllegalStateException("YFStorageAgent.onApplicationCreated has not run");
        }
    }

    private static String archiveKey(String user_id, int archive_id) {
        return user_id + "/" + archive_id;
    }

    private static String socialKey(SType sType, String social_id) {
        return (sType == null ? "" : sType.getName()) + "/" + social_id;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

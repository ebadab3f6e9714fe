/*
 * Stand-in for the cloud-save SDK's GameStorage: a read-only snapshot of one save (the local store
 * or a cloud archive). Values are kept as text, as YFStorageAgent stores them.
 */
package com.zenratra.storage.m;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameStorage {

    private final String userId;
    private final int archiveId;
    private final long time;
    private final long baseTime;
    private final Map<String, String> archives;
    private final List<String> changedKeys;

    /**
     * time: when this save was written (cloud: upload time; local: last change). baseTime: the
     * cloud version the save derives from (a cloud archive's own time). changedKeys: keys changed
     * since then (none for a cloud archive).
     */
    public GameStorage(String userId, int archiveId, long time, long baseTime, Map<String, String> archives, List<String> changedKeys) {
        this.userId = userId;
        this.archiveId = archiveId;
        this.time = time;
        this.baseTime = baseTime;
        this.archives = Collections.unmodifiableMap(new LinkedHashMap<>(archives));
        this.changedKeys = Collections.unmodifiableList(new ArrayList<>(changedKeys));
    }

    public String getUserId() {
        return userId;
    }

    public int getArchiveId() {
        return archiveId;
    }

    public long getTime() {
        return time;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public List<String> getChangedKeys() {
        return changedKeys;
    }

    public Map<String, String> getAllArchives() {
        return archives;
    }

    public boolean containsKey(String key) {
        return archives.containsKey(key);
    }

    public String getStringValue(String key, String defaultValue) {
        String value = archives.get(key);
        return value != null ? value : defaultValue;
    }

    public int getIntValue(String key, int defaultValue) {
        try {
            return Integer.parseInt(archives.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloatValue(String key, float defaultValue) {
        String value = archives.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        String value = archives.get(key);
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return defaultValue;
    }
}

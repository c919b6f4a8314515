package com.jaltatia.omada.backup.cache;

import com.jaltatia.omada.backup.model.BackupType;

import java.util.HashMap;

public class ValueCache {
    /**
     * One static map for the whole process. getEntries returns this same map, so changes made
     * through it are seen by every caller.
     */
    private static final HashMap<BackupType, Object> entries = new HashMap<>();

    public static HashMap<BackupType, Object> getEntries() {
        return entries;
    }

    public static Object get(BackupType type) {
        return entries.get(type);
    }

    public static void put(BackupType type, Object data) {
        entries.put(type, data);
    }

    public static void clear() {
        entries.clear();
    }
}

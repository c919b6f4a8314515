/*
 * Holds restore values keyed by RestoreKey in one static HashMap shared across the process; get
 * returns null for an absent key.
 */
package com.jaltatia.omada.backup.cache;

import com.jaltatia.omada.backup.constant.RestoreKey;

import java.util.HashMap;

public class ValueCache {
    private static final HashMap<RestoreKey, Object> entries = new HashMap<>();

    /**
     * Returns the live map itself, so changes made through it are seen by get.
     */
    public static HashMap<RestoreKey, Object> getEntries() {
        return entries;
    }

    public static Object get(RestoreKey type) {
        return entries.get(type);
    }

    public static void put(RestoreKey type, Object data) {
        entries.put(type, data);
    }

    public static void clear() {
        entries.clear();
    }
}

/*
 * Static map from BackupType to one Marker handler. register replaces any handler already stored
 * for that type, find returns null when none is registered, and clear empties the map for every
 * caller.
 */
package com.jaltatia.omada.backup.registry;

import com.jaltatia.omada.backup.Marker;
import com.jaltatia.omada.backup.model.BackupType;

import java.util.HashMap;
import java.util.Map;

public final class BackupHandlerRegistry {
    private static Map<BackupType, Marker> handlers = new HashMap<>();

    public static void register(BackupType backupType, Marker handler) {
        handlers.put(backupType, handler);
    }

    public static Marker find(BackupType backupType) {
        return handlers.get(backupType);
    }

    public static void clear() {
        handlers.clear();
    }

    private BackupHandlerRegistry() {
    }
}

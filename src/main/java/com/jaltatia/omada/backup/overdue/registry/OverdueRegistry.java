/*
 * Static lookup table from backup category to handler: register stores or replaces the handler for
 * a category, and find returns it, or null when none was registered.
 */
package com.jaltatia.omada.backup.overdue.registry;

import com.jaltatia.omada.backup.overdue.BackupHandler;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;

import java.util.HashMap;
import java.util.Map;

public final class OverdueRegistry {
    private static final Map<BackupCategory, BackupHandler> registry = new HashMap<>(16);

    public static void register(BackupCategory category, BackupHandler handler) {
        registry.put(category, handler);
    }

    public static BackupHandler find(BackupCategory key) {
        return registry.get(key);
    }

    private OverdueRegistry() {
    }
}

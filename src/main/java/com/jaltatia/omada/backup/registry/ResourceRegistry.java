/*
 * Static map from BackupType to its BackupExporter; putting a type again replaces its exporter,
 * and getResourceHandler returns null for a type never registered.
 */
package com.jaltatia.omada.backup.registry;

import com.jaltatia.omada.backup.BackupExporter;
import com.jaltatia.omada.backup.model.BackupType;

import java.util.HashMap;
import java.util.Map;

public class ResourceRegistry {

    private static Map<BackupType, BackupExporter> resourceHandlers = new HashMap<>(16);

    public static void putResourceHandler(BackupType type, BackupExporter handler) {
        resourceHandlers.put(type, handler);
    }

    public static BackupExporter getResourceHandler(BackupType type) {
        return resourceHandlers.get(type);
    }

    private ResourceRegistry() {
    }
}

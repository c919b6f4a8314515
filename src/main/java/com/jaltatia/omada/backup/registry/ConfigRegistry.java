/*
 * Static registries of backup handlers keyed by BackupType. Config handlers are stored directly.
 * Item handlers are first stored per BackupVersion and become visible to getItemHandler only after
 * loadSiteItemHandlers copies in the versions compatible with a from/to pair. Both put methods can
 * also flag a type in a separate set, and the getters return those live sets.
 */
package com.jaltatia.omada.backup.registry;

import com.jaltatia.omada.backup.AbstractMapProcessor;
import com.jaltatia.omada.backup.AbstractResettable;
import com.jaltatia.omada.backup.json.BackupVersions;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.model.BackupVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigRegistry {

    /**
     * Active item handlers, read by getItemHandler. This map is rebuilt only by
     * loadSiteItemHandlers from itemHandlersByVersion.
     */
    private static Map<BackupType, AbstractMapProcessor> itemHandlers = new HashMap<>(16);

    private static Map<BackupType, AbstractResettable> configHandlers = new HashMap<>(64);

    /**
     * Item handlers grouped by version; putItemHandler creates a version's inner map on its first
     * registration.
     */
    private static Map<BackupVersion, Map<BackupType, AbstractMapProcessor>> itemHandlersByVersion = new HashMap<>(16);

    private static Set<BackupType> configFlaggedTypes = new HashSet<>();

    private static Set<BackupType> itemFlaggedTypes = new HashSet<>();

    public static void putItemHandler(BackupVersion version, BackupType backupType, AbstractMapProcessor handler, boolean isFirstTimeSet) {
        itemHandlersByVersion.computeIfAbsent(version, key -> new HashMap<>(32))
                .put(backupType, handler);
        if (isFirstTimeSet) {
            itemFlaggedTypes.add(backupType);
        }
    }

    public static void putConfigHandler(BackupType backupType, AbstractResettable handler, boolean isFirstTimeSet) {
        configHandlers.put(backupType, handler);
        if (isFirstTimeSet) {
            configFlaggedTypes.add(backupType);
        }
    }

    public static AbstractResettable getConfigHandler(BackupType backupType) {
        return configHandlers.get(backupType);
    }

    public static AbstractMapProcessor getItemHandler(BackupType backupType) {
        return itemHandlers.get(backupType);
    }

    /**
     * Returns the live set itself, so callers see later flags and any change they make alters the
     * registry.
     */
    public static Set<BackupType> getConfigFlaggedTypes() {
        return configFlaggedTypes;
    }

    public static Set<BackupType> getItemFlaggedTypes() {
        return itemFlaggedTypes;
    }

    /**
     * Versions are merged in the order listCompatibleTypes returns them, so a later version
     * overrides an earlier one: if V1 then V2 both register type T, getItemHandler(T) returns V2's
     * handler. Versions with no handlers are skipped. If listCompatibleTypes throws, the clear has
     * not run yet, so the previous active map stays.
     */
    public static void loadSiteItemHandlers(String versionFrom, String versionTo) throws Exception {
        List<BackupVersion> backupVersions = BackupVersions.listCompatibleTypes(versionFrom, versionTo);
        itemHandlers.clear();
        for (BackupVersion backupVersion : backupVersions) {
            Map<BackupType, AbstractMapProcessor> typeMapProcessorMap = itemHandlersByVersion.get(backupVersion);
            if (typeMapProcessorMap != null) {
                itemHandlers.putAll(typeMapProcessorMap);
            }
        }
    }

    public static void clearItemHandlers() {
        itemHandlers.clear();
    }


    private ConfigRegistry() {
    }
}

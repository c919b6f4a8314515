package com.jaltatia.omada.backup.registry;

import com.jaltatia.omada.backup.AbstractMapProcessor;
import com.jaltatia.omada.backup.AbstractResettable;
import com.jaltatia.omada.backup.BackupExporter;
import com.jaltatia.omada.backup.Marker;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.model.BackupVersion;

/**
 * Forwards each registration to its store. Backup handlers go to BackupHandlerRegistry, item and
 * config handlers to ConfigRegistry, and resource handlers to ResourceRegistry.
 */
public final class BackupRegistry {

    public static void registerBackupHandler(BackupType backupType, Marker handler) {
        BackupHandlerRegistry.register(backupType, handler);
    }

    /**
     * Item handlers are stored per version and are not returned by getItemHandler until
     * loadSiteItemHandlers selects that version.
     */
    public static void registerItemHandler(BackupVersion version, BackupType backupType, AbstractMapProcessor handler, boolean isFirstTImeSet) {
        ConfigRegistry.putItemHandler(version, backupType, handler, isFirstTImeSet);
    }

    public static void registerConfigHandler(BackupType backupType, AbstractResettable handler, boolean isFirstTimeSet) {
        ConfigRegistry.putConfigHandler(backupType, handler, isFirstTimeSet);
    }

    public static void registerResourceHandler(BackupType backupType, BackupExporter handler) {
        ResourceRegistry.putResourceHandler(backupType, handler);
    }

    private BackupRegistry() {
    }
}

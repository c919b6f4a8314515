/*
 * Routes handler registrations into three static stores keyed by backup type. The named methods
 * forward directly, the RestoreKey forms first take the key's backup type, and the register
 * overloads pick a form by the unit's declared parameter type. Only the restore-unit path carries
 * a version, and isFirstTimeSet reaches ConfigRegistry only through the restore-unit and
 * restore-assist paths.
 */
package com.jaltatia.omada.backup.registry;

import com.jaltatia.omada.backup.AbstractMapProcessor;
import com.jaltatia.omada.backup.AbstractResettable;
import com.jaltatia.omada.backup.BackupExporter;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.Marker;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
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
    public static void registerItemHandler(BackupVersion version, BackupType backupType, AbstractMapProcessor handler, boolean isFirstTimeSet) {
        // The item flag is recorded per type, not per version, so flagging a type under one
        // version flags it for all versions.
        ConfigRegistry.putItemHandler(version, backupType, handler, isFirstTimeSet);
    }

    /**
     * When isFirstTimeSet is true the type joins ConfigRegistry's config flagged set, which
     * nothing clears, so a later call with false for the same type keeps the flag while replacing
     * the handler.
     */
    public static void registerConfigHandler(BackupType backupType, AbstractResettable handler, boolean isFirstTimeSet) {
        ConfigRegistry.putConfigHandler(backupType, handler, isFirstTimeSet);
    }

    public static void registerResourceHandler(BackupType backupType, BackupExporter handler) {
        ResourceRegistry.putResourceHandler(backupType, handler);
    }

    /**
     * The unit forms below register under the backup type of the key.
     */
    public static void registerBackupUnit(RestoreKey key, BackupUnit unit) {
        registerBackupHandler(key.getBackupType(), unit);
    }

    public static void registerRestoreAssistUnit(RestoreKey key, RestoreAssistUnit unit, boolean isFirstTimeSet) {
        registerConfigHandler(key.getBackupType(), unit, isFirstTimeSet);
    }

    public static void registerRestoreUnit(BackupVersion version, RestoreKey key, RestoreUnit unit, boolean isFirstTimeSet) {
        registerItemHandler(version, key.getBackupType(), unit, isFirstTimeSet);
    }

    public static void registerSiteImportUnit(RestoreKey key, SiteImportUnit unit) {
        registerResourceHandler(key.getBackupType(), unit);
    }

    /**
     * Each register overload is chosen at compile time from the unit's declared type and delegates
     * to the matching named form.
     */
    public static void register(RestoreKey key, BackupUnit unit) {
        registerBackupUnit(key, unit);
    }

    public static void register(RestoreKey key, RestoreAssistUnit unit, boolean isFirstTimeSet) {
        registerRestoreAssistUnit(key, unit, isFirstTimeSet);
    }

    public static void register(BackupVersion version, RestoreKey key, RestoreUnit unit, boolean isFirstTimeSet) {
        registerRestoreUnit(version, key, unit, isFirstTimeSet);
    }

    public static void register(RestoreKey key, SiteImportUnit unit) {
        registerSiteImportUnit(key, unit);
    }

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private BackupRegistry() {
    }
}

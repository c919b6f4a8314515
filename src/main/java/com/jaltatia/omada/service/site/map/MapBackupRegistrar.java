/*
 * Registers the map feature's backup, restore, restore-assist, site-import and overdue-restore
 * units with the backup registries under the map key and category. Each unit is fetched from the
 * Spring context through SpringContextHolder, so register() only works once that context holds
 * these beans. The V40000 restore unit is registered for BackupVersion.V0, and the V30100 unit
 * goes to OverdueRegistry instead.
 */
package com.jaltatia.omada.service.site.map;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.site.map.backup.MapBackupUnit;
import com.jaltatia.omada.service.site.map.backup.restore.MapRestoreAssistUnit;
import com.jaltatia.omada.service.site.map.backup.restore.MapRestoreUnitV30100;
import com.jaltatia.omada.service.site.map.backup.restore.MapRestoreUnitV40000;
import com.jaltatia.omada.service.site.map.backup.siteimport.MapSiteImportUnit;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
/**
 * register the map backup, restore and site import units
 */
public class MapBackupRegistrar {

    /**
     * Only static methods are used, so the constructor is private to prevent instantiation.
     */
    private MapBackupRegistrar() {
    }

    /**
     * register all backup units
     */
    public static void register() {
        // The public entry point delegates all work to registerUnits().
        registerUnits();
    }

    private static void registerUnits() {
        // The backup unit is looked up by type; the other beans are looked up by bean name and
        // cast to their unit classes.
        BackupRegistry.registerBackupUnit(RestoreKey.MAP, (BackupUnit) SpringContextHolder.getBean(MapBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.MAP,
                (MapRestoreAssistUnit) SpringContextHolder.getBean("mapRestoreAssistUnit"), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.MAP,
                (MapRestoreUnitV40000) SpringContextHolder.getBean("mapRestoreUnitV40000"), false);
        BackupRegistry.registerSiteImportUnit(RestoreKey.MAP,
                (MapSiteImportUnit) SpringContextHolder.getBean("mapSiteImportUnit"));
        // The V30100 unit is registered with OverdueRegistry rather than BackupRegistry, keyed by
        // BackupCategory.MAP.
        OverdueRegistry.register(BackupCategory.MAP,
                (MapRestoreUnitV30100) SpringContextHolder.getBean("mapRestoreUnitV30100"));
    }
}

/*
 * Registers the wired network feature's backup, restore, site-import and upgrade handlers with the
 * shared registries. The four units below share the WIRED_NETWORK restore key, so the backup
 * framework finds all of them through that one key. Each unit is fetched from the Spring context,
 * so register() can only run once the context holds these beans. The upgrade task is registered as
 * a class for the 4.2 compatibility step rather than as an instance.
 */
package com.jaltatia.omada.service.site.wirednetwork;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.service.site.wirednetwork.backup.WiredNetworkBackupUnit;
import com.jaltatia.omada.service.site.wirednetwork.backup.restore.WiredNetworkRestoreAssistUnit;
import com.jaltatia.omada.service.site.wirednetwork.backup.restore.WiredNetworkRestoreUnitV40000;
import com.jaltatia.omada.service.site.wirednetwork.backup.siteimport.WiredNetworkSiteImportUnit;
import com.jaltatia.omada.service.site.wirednetwork.compatible.WiredNetworkCompatTask;

import com.jaltatia.omada.backup.model.BackupVersion;
public final class WiredNetworkModule {

    private WiredNetworkModule() {
    }

    /**
     * Entry point of the module; calls the backup registration before the upgrade-task
     * registration.
     */
    public static void register() {
        registerBackupUnits();
        registerCompatTasks();
    }

    /**
     * The restore-assist and versioned restore units pass an extra false flag that the other two
     * do not; its meaning is defined by BackupRegistry.
     */
    private static void registerBackupUnits() {
        BackupRegistry.register(RestoreKey.WIRED_NETWORK, SpringContextHolder.getBean(WiredNetworkBackupUnit.class));
        BackupRegistry.register(RestoreKey.WIRED_NETWORK, SpringContextHolder.getBean(WiredNetworkRestoreAssistUnit.class), false);
        // Only this registration names a backup version (BackupVersion.V0), tying the restore unit
        // to backups of that version.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.WIRED_NETWORK, SpringContextHolder.getBean(WiredNetworkRestoreUnitV40000.class), false);
        BackupRegistry.register(RestoreKey.WIRED_NETWORK, SpringContextHolder.getBean(WiredNetworkSiteImportUnit.class));
    }

    /**
     * The task is registered by class, so CompatibleRegistry decides when to build and run it.
     */
    private static void registerCompatTasks() {
        CompatibleRegistry.register(CompatibleType.VERSION_4_2, WiredNetworkCompatTask.class);
    }

}

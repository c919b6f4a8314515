/*
 * Wires the firewall feature into the shared backup and compatibility frameworks. register() first
 * adds the backup, restore-assist, versioned restore and site-import units under the FIREWALL
 * restore key, then maps two compatibility types to their task classes. The unit instances are
 * looked up from the Spring context, so register() can only succeed once that context holds these
 * beans.
 */
package com.jaltatia.omada.service.site.firewall;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.service.site.firewall.backup.FirewallBackupUnit;
import com.jaltatia.omada.service.site.firewall.backup.restore.FirewallRestoreAssistUnit;
import com.jaltatia.omada.service.site.firewall.backup.restore.FirewallRestoreUnitV40000;
import com.jaltatia.omada.service.site.firewall.backup.restore.FirewallRestoreUnitV40300;
import com.jaltatia.omada.service.site.firewall.backup.siteimport.FirewallSiteImportUnit;
import com.jaltatia.omada.service.site.firewall.compatible.AclIndexTask;
import com.jaltatia.omada.service.site.firewall.compatible.FirewallConfigInitTask;

import com.jaltatia.omada.backup.model.BackupVersion;
public final class FirewallRegistrar {

    private FirewallRegistrar() {
    }

    public static void register() {
        registerBackupUnits();
        registerCompatUnits();
    }

    private static void registerBackupUnits() {
        BackupRegistry.register(RestoreKey.FIREWALL, SpringContextHolder.getBean(FirewallBackupUnit.class));
        BackupRegistry.register(RestoreKey.FIREWALL, SpringContextHolder.getBean(FirewallRestoreAssistUnit.class), false);
        // Backups tagged V0 are restored by FirewallRestoreUnitV40000 and V2 backups by
        // FirewallRestoreUnitV40300; only the latter also writes the firewall config.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.FIREWALL, SpringContextHolder.getBean(FirewallRestoreUnitV40000.class), false);
        BackupRegistry.register(BackupVersion.V2, RestoreKey.FIREWALL, SpringContextHolder.getBean(FirewallRestoreUnitV40300.class), false);
        BackupRegistry.register(RestoreKey.FIREWALL, SpringContextHolder.getBean(FirewallSiteImportUnit.class));
    }

    private static void registerCompatUnits() {
        // Tasks are registered by class rather than by instance; each has a constructor taking a
        // CompatibilityContext and fetches its repositories in init().
        CompatibleRegistry.register(CompatibleType.ACL_INDEX, AclIndexTask.class);
        CompatibleRegistry.register(CompatibleType.FIREWALL_CONFIG, FirewallConfigInitTask.class);
    }
}

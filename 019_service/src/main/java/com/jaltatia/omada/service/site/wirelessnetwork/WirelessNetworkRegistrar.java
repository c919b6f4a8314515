package com.jaltatia.omada.service.site.wirelessnetwork;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.BackupModule;
import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.constant.OverdueVersion;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.backup.registry.BackupUnitRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.service.site.wirelessnetwork.migration.PortalIdMigration;
import com.jaltatia.omada.service.site.wirelessnetwork.migration.SsidKeyMigration;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.WirelessNetworkBackupUnit;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.restore.WirelessNetworkRestoreAssistUnit;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.restore.WirelessNetworkRestoreUnitV30100;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.restore.WirelessNetworkRestoreUnitV40000;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.siteimport.WirelessNetworkSiteImportUnit;

/**
 * Hooks the wireless-network module into the backup, restore, site-import and data-migration
 * registries.
 */
public final class WirelessNetworkRegistrar {
    /**
     * Every unit is looked up through SpringContextHolder, so this must run only after the Spring
     * context is ready.
     */
    public static void registerAll() {
        registerBackupUnits();
        registerMigrations();
    }

    private WirelessNetworkRegistrar() {
    }

    private static void registerBackupUnits() {
        // Each unit is fetched as a Spring bean rather than constructed, so that its @Autowired
        // repositories are populated.
        BackupUnitRegistry.registerBackupUnit(BackupModule.WIRELESS_NETWORK, (BackupUnit) SpringContextHolder.getBean(WirelessNetworkBackupUnit.class));
        BackupUnitRegistry.registerRestoreAssistUnit(BackupModule.WIRELESS_NETWORK, (RestoreAssistUnit) SpringContextHolder.getBean(WirelessNetworkRestoreAssistUnit.class), false);
        // Current restore format V40000 goes into BackupUnitRegistry; the older V30100 unit goes
        // into the separate overdue registry.
        BackupUnitRegistry.registerRestoreUnit(BackupVersion.V40000, BackupModule.WIRELESS_NETWORK, (RestoreUnit) SpringContextHolder.getBean(WirelessNetworkRestoreUnitV40000.class), false);
        BackupUnitRegistry.registerSiteImportUnit(BackupModule.WIRELESS_NETWORK, (SiteImportUnit) SpringContextHolder.getBean(WirelessNetworkSiteImportUnit.class));
        OverdueRegistry.registerRestoreUnit(OverdueVersion.V30100, (OverdueRestoreUnit) SpringContextHolder.getBean(WirelessNetworkRestoreUnitV30100.class));
    }

    private static void registerMigrations() {
        // Migrations are registered by class rather than as instances; each has a constructor
        // taking a CompatibilityContext.
        CompatibleRegistry.register(CompatibleType.SSID_SECURITY_KEY, SsidKeyMigration.class);
        CompatibleRegistry.register(CompatibleType.SSID_PORTAL_ID, PortalIdMigration.class);
    }
}

/*
 * Registers the wireless-network handlers with the shared backup, overdue-restore and
 * compatibility registries. registerAll runs two steps in a fixed order. First, backup,
 * restore-assist, restore and site-import beans are fetched from Spring and keyed by
 * RestoreKey.WIRELESS_NETWORK, and the older restore unit is keyed by BackupCategory.WIRELESS
 * instead. Second, the two migration classes are registered by class under their CompatibleType
 * values. The class holds no state, and its private constructor leaves the static methods as the
 * only way in.
 */
package com.jaltatia.omada.service.site.wirelessnetwork;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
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

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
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

    /**
     * Each bean is cast to the interface its registry method takes, so a bean that does not
     * implement that interface fails here with a ClassCastException during startup.
     */
    private static void registerBackupUnits() {
        BackupRegistry.registerBackupUnit(RestoreKey.WIRELESS_NETWORK, (BackupUnit) SpringContextHolder.getBean(WirelessNetworkBackupUnit.class));
        // The trailing false is passed straight through to the registry, and its effect is decided
        // there.
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.WIRELESS_NETWORK, (RestoreAssistUnit) SpringContextHolder.getBean(WirelessNetworkRestoreAssistUnit.class), false);
        // Current restore format V40000 goes into BackupRegistry; the older V30100 unit goes
        // into the separate overdue registry.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.WIRELESS_NETWORK, (RestoreUnit) SpringContextHolder.getBean(WirelessNetworkRestoreUnitV40000.class), false);
        // Site import uses the same RestoreKey as backup and restore, so every wireless unit sits
        // under one key across the registry's tables.
        BackupRegistry.registerSiteImportUnit(RestoreKey.WIRELESS_NETWORK, (SiteImportUnit) SpringContextHolder.getBean(WirelessNetworkSiteImportUnit.class));
        // The key here is a BackupCategory rather than a RestoreKey, because the overdue registry
        // is looked up by category.
        OverdueRegistry.register(BackupCategory.WIRELESS, (OverdueRestoreUnit) SpringContextHolder.getBean(WirelessNetworkRestoreUnitV30100.class));
    }

    /**
     * These are registered as classes, not instances: each migration builds from a
     * CompatibilityContext and only fetches its repositories from Spring when its init() runs, so
     * no bean lookup happens at this point.
     */
    private static void registerMigrations() {
        CompatibleRegistry.register(CompatibleType.SSID_SECURITY_KEY, SsidKeyMigration.class);
        CompatibleRegistry.register(CompatibleType.SSID_PORTAL_ID, PortalIdMigration.class);
    }
}

package com.jaltatia.omada.service.device;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.constant.RestoreMode;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.constant.OverdueCategory;
import com.jaltatia.omada.backup.overdue.registry.OverdueUnitRegistry;
import com.jaltatia.omada.common.spring.SpringContext;
import com.jaltatia.omada.compatible.CompatRegistry;
import com.jaltatia.omada.compatible.CompatVersion;
import com.jaltatia.omada.service.device.backup.ApBackupUnit;
import com.jaltatia.omada.service.device.backup.BriefDeviceBackupUnit;
import com.jaltatia.omada.service.device.backup.GatewayBackupUnit;
import com.jaltatia.omada.service.device.backup.SwitchBackupUnit;
import com.jaltatia.omada.service.device.backup.TagBackupUnit;
import com.jaltatia.omada.service.device.backup.restore.ApRestoreAssistUnit;
import com.jaltatia.omada.service.device.backup.restore.ApRestoreUnitV40000;
import com.jaltatia.omada.service.device.backup.restore.BriefDeviceRestoreAssistUnit;
import com.jaltatia.omada.service.device.backup.restore.BriefDeviceRestoreUnitV40000;
import com.jaltatia.omada.service.device.backup.restore.GatewayRestoreAssistUnit;
import com.jaltatia.omada.service.device.backup.restore.GatewayRestoreUnitV40000;
import com.jaltatia.omada.service.device.backup.restore.SwitchRestoreAssistUnit;
import com.jaltatia.omada.service.device.backup.restore.SwitchRestoreUnitV40000;
import com.jaltatia.omada.service.device.backup.restore.SwitchRestoreUnitV40300;
import com.jaltatia.omada.service.device.backup.restore.TagRestoreAssistUnit;
import com.jaltatia.omada.service.device.backup.restore.TagRestoreUnitV40000;
import com.jaltatia.omada.service.device.backup.restore.v30100.ApRestoreUnitV30100;
import com.jaltatia.omada.service.device.backup.siteimport.ApSiteImportUnit;
import com.jaltatia.omada.service.device.backup.siteimport.GatewaySiteImportUnit;
import com.jaltatia.omada.service.device.backup.siteimport.SwitchSiteImportUnit;
import com.jaltatia.omada.service.device.backup.siteimport.TagSiteImportUnit;
import com.jaltatia.omada.service.device.upgrade.ApSsidKeyUpgrade;
import com.jaltatia.omada.service.device.upgrade.ModelFwResetUpgrade;
import com.jaltatia.omada.service.device.upgrade.OswLoopbackUpgrade;

/**
 * Static holder that wires device backup, restore, site-import and compat-upgrade units into their
 * registries; it is never instantiated.
 */
public final class DeviceBackupRegistry {

    private DeviceBackupRegistry() {
    }

    /**
     * Every unit is fetched with SpringContext.getBean, so this must run only after the Spring
     * context is up.
     */
    public static void registerAll() {
        registerBackupUnits();
        registerCompatUpgrades();
    }

    private static void registerBackupUnits() {
        // The V30100 AP restore unit goes to the overdue registry, not to BackupRegistry like the
        // rest.
        OverdueUnitRegistry.register(OverdueCategory.V30100, SpringContext.getBean(ApRestoreUnitV30100.class));

        BackupRegistry.register(RestoreKey.AP, SpringContext.getBean(ApBackupUnit.class));
        // Assist units pass false here; BRIEF_DEVICE is the only key whose assist unit passes
        // true.
        BackupRegistry.register(RestoreKey.AP, SpringContext.getBean(ApRestoreAssistUnit.class), false);
        // Versioned restore units are keyed by both RestoreMode and RestoreKey, so each mode needs
        // its own line per device type.
        BackupRegistry.register(RestoreMode.V40000, RestoreKey.AP, SpringContext.getBean(ApRestoreUnitV40000.class), true);
        BackupRegistry.register(RestoreKey.AP, SpringContext.getBean(ApSiteImportUnit.class));

        BackupRegistry.register(RestoreKey.GATEWAY, SpringContext.getBean(GatewayBackupUnit.class));
        BackupRegistry.register(RestoreKey.GATEWAY, SpringContext.getBean(GatewayRestoreAssistUnit.class), false);
        BackupRegistry.register(RestoreMode.V40000, RestoreKey.GATEWAY, SpringContext.getBean(GatewayRestoreUnitV40000.class), true);
        BackupRegistry.register(RestoreKey.GATEWAY, SpringContext.getBean(GatewaySiteImportUnit.class));

        BackupRegistry.register(RestoreKey.SWITCH, SpringContext.getBean(SwitchBackupUnit.class));
        BackupRegistry.register(RestoreKey.SWITCH, SpringContext.getBean(SwitchRestoreAssistUnit.class), false);
        BackupRegistry.register(RestoreMode.V40000, RestoreKey.SWITCH, SpringContext.getBean(SwitchRestoreUnitV40000.class), true);
        // SWITCH is the only key with a second restore unit, registered under V40300 next to
        // V40000.
        BackupRegistry.register(RestoreMode.V40300, RestoreKey.SWITCH, SpringContext.getBean(SwitchRestoreUnitV40300.class), true);
        BackupRegistry.register(RestoreKey.SWITCH, SpringContext.getBean(SwitchSiteImportUnit.class));

        // BRIEF_DEVICE has no site-import unit, unlike the other keys.
        BackupRegistry.register(RestoreKey.BRIEF_DEVICE, SpringContext.getBean(BriefDeviceBackupUnit.class));
        BackupRegistry.register(RestoreKey.BRIEF_DEVICE, SpringContext.getBean(BriefDeviceRestoreAssistUnit.class), true);
        BackupRegistry.register(RestoreMode.V40000, RestoreKey.BRIEF_DEVICE, SpringContext.getBean(BriefDeviceRestoreUnitV40000.class), true);

        BackupRegistry.register(RestoreKey.TAG, SpringContext.getBean(TagBackupUnit.class));
        BackupRegistry.register(RestoreKey.TAG, SpringContext.getBean(TagRestoreAssistUnit.class), false);
        BackupRegistry.register(RestoreMode.V40000, RestoreKey.TAG, SpringContext.getBean(TagRestoreUnitV40000.class), true);
        BackupRegistry.register(RestoreKey.TAG, SpringContext.getBean(TagSiteImportUnit.class));
    }

    /**
     * Classes are registered here, not beans; each upgrade class has a constructor taking a
     * CompatibilityContext.
     */
    private static void registerCompatUpgrades() {
        CompatRegistry.register(CompatVersion.SSID_KEY_UPGRADE, ApSsidKeyUpgrade.class);
        CompatRegistry.register(CompatVersion.OSW_LOOPBACK_UPGRADE, OswLoopbackUpgrade.class);
        CompatRegistry.register(CompatVersion.MODEL_FW_RESET_UPGRADE, ModelFwResetUpgrade.class);
    }
}

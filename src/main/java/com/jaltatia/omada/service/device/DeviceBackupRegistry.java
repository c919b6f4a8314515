/*
 * Wires the device backup, restore, site import and compatibility upgrade units into shared
 * registries. registerAll runs registerBackupUnits, then registerCompatUpgrades. The first step
 * passes Spring bean instances to OverdueRegistry and BackupRegistry, while the second passes only
 * classes to CompatibleRegistry. Each of the five device kinds (AP, gateway, switch, brief device,
 * tag) gets a backup unit, a restore assist unit and one or more versioned restore units, and
 * every kind except brief device also gets a site import unit. The class keeps no state and cannot
 * be instantiated.
 */
package com.jaltatia.omada.service.device;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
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

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
public final class DeviceBackupRegistry {

    /**
     * The private constructor blocks instances, since every entry point is static.
     */
    private DeviceBackupRegistry() {
    }

    /**
     * Every unit is fetched with SpringContextHolder.getBean, so this must run only after the Spring
     * context is up.
     */
    public static void registerAll() {
        registerBackupUnits();
        registerCompatUpgrades();
    }

    /**
     * For each RestoreKey this registers, in order, a backup unit, a restore assist unit with an
     * explicit flag, the restore units keyed by BackupVersion, and a site import unit where one
     * exists.
     */
    private static void registerBackupUnits() {
        // The AP restore unit from the v30100 package goes to OverdueRegistry under
        // BackupCategory.AP, not to BackupRegistry. It therefore sits apart from the versioned AP
        // restore unit registered below.
        OverdueRegistry.register(BackupCategory.AP, SpringContextHolder.getBean(ApRestoreUnitV30100.class));

        BackupRegistry.register(RestoreKey.AP, SpringContextHolder.getBean(ApBackupUnit.class));
        // The assist unit overload takes a boolean third argument. The AP, gateway, switch and tag
        // assist units pass false, and the brief device assist unit passes true.
        BackupRegistry.register(RestoreKey.AP, SpringContextHolder.getBean(ApRestoreAssistUnit.class), false);
        // Versioned restore units are keyed by both BackupVersion and RestoreKey, and each one
        // here passes true.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.AP, SpringContextHolder.getBean(ApRestoreUnitV40000.class), true);
        BackupRegistry.register(RestoreKey.AP, SpringContextHolder.getBean(ApSiteImportUnit.class));

        BackupRegistry.register(RestoreKey.GATEWAY, SpringContextHolder.getBean(GatewayBackupUnit.class));
        BackupRegistry.register(RestoreKey.GATEWAY, SpringContextHolder.getBean(GatewayRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.GATEWAY, SpringContextHolder.getBean(GatewayRestoreUnitV40000.class), true);
        BackupRegistry.register(RestoreKey.GATEWAY, SpringContextHolder.getBean(GatewaySiteImportUnit.class));

        BackupRegistry.register(RestoreKey.SWITCH, SpringContextHolder.getBean(SwitchBackupUnit.class));
        BackupRegistry.register(RestoreKey.SWITCH, SpringContextHolder.getBean(SwitchRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.SWITCH, SpringContextHolder.getBean(SwitchRestoreUnitV40000.class), true);
        // Switch is the only kind with two versioned restore units: the V40000 unit under
        // BackupVersion.V0 and the V40300 unit under BackupVersion.V2.
        BackupRegistry.register(BackupVersion.V2, RestoreKey.SWITCH, SpringContextHolder.getBean(SwitchRestoreUnitV40300.class), true);
        BackupRegistry.register(RestoreKey.SWITCH, SpringContextHolder.getBean(SwitchSiteImportUnit.class));

        // Brief device registers no site import unit, unlike the other four kinds.
        BackupRegistry.register(RestoreKey.BRIEF_DEVICE, SpringContextHolder.getBean(BriefDeviceBackupUnit.class));
        BackupRegistry.register(RestoreKey.BRIEF_DEVICE, SpringContextHolder.getBean(BriefDeviceRestoreAssistUnit.class), true);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.BRIEF_DEVICE, SpringContextHolder.getBean(BriefDeviceRestoreUnitV40000.class), true);

        BackupRegistry.register(RestoreKey.TAG, SpringContextHolder.getBean(TagBackupUnit.class));
        BackupRegistry.register(RestoreKey.TAG, SpringContextHolder.getBean(TagRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.TAG, SpringContextHolder.getBean(TagRestoreUnitV40000.class), true);
        BackupRegistry.register(RestoreKey.TAG, SpringContextHolder.getBean(TagSiteImportUnit.class));
    }

    /**
     * Only the upgrade classes are registered here, keyed by CompatibleType. Each class has a
     * constructor that takes a CompatibilityContext, so no instance is created in this method.
     */
    private static void registerCompatUpgrades() {
        CompatibleRegistry.register(CompatibleType.SSID_KEY_UPGRADE, ApSsidKeyUpgrade.class);
        CompatibleRegistry.register(CompatibleType.OSW_LOOPBACK_UPGRADE, OswLoopbackUpgrade.class);
        CompatibleRegistry.register(CompatibleType.MODEL_FW_RESET_UPGRADE, ModelFwResetUpgrade.class);
    }
}

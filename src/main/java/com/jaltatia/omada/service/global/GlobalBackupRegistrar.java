/*
 * Wires the global-domain backup modules into static registries. registerAll first registers units
 * for four restore keys, then two overdue restore units keyed by backup category, and then maps
 * five compatibility types to handler classes. Every unit is an instance fetched from the Spring
 * context, while compatibility handlers are registered as Class objects. All resulting state lives
 * in BackupRegistry, OverdueRegistry and CompatibleRegistry, so this class holds none of its own.
 */
package com.jaltatia.omada.service.global;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.service.global.setting.DefaultRegionTask;
import com.jaltatia.omada.service.global.setting.NoOpMigrationTask;
import com.jaltatia.omada.service.global.setting.NoOpRegionTask;
import com.jaltatia.omada.service.global.setting.RegionMigrationTask;
import com.jaltatia.omada.service.global.backup.backup.AutoBackupTaskBackupUnit;
import com.jaltatia.omada.service.global.backup.backup.AutoBackupTaskRestoreAssistUnit;
import com.jaltatia.omada.service.global.backup.backup.AutoBackupTaskRestoreUnitV40000;
import com.jaltatia.omada.service.global.backup.backup.OmadaControllerInfoBackupUnit;
import com.jaltatia.omada.service.global.backup.backup.OmadacSettingBackupUnit;
import com.jaltatia.omada.service.global.backup.restore.AutoBackupTaskRestoreUnitV30100;
import com.jaltatia.omada.service.global.backup.restore.OmadaControllerInfoRestoreAssistUnit;
import com.jaltatia.omada.service.global.backup.restore.OmadaControllerInfoRestoreUnit;
import com.jaltatia.omada.service.global.backup.restore.OmadacSettingRestoreAssistUnit;
import com.jaltatia.omada.service.global.backup.restore.OmadacSettingRestoreUnit;
import com.jaltatia.omada.service.global.backup.restore.OmadacSettingRestoreUnitV30100;
import com.jaltatia.omada.service.log.compatible.GlobalNotificationCompatible;
import com.jaltatia.omada.service.log.backup.GlobalNotificationBackupUnit;
import com.jaltatia.omada.service.log.backup.restore.GlobalNotificationRestoreAssistUnit;
import com.jaltatia.omada.service.log.backup.restore.GlobalNotificationRestoreUnitV40000;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
/**
 * Registers the global-domain backup/restore units (Spring beans) and compatibility handlers.
 */
public final class GlobalBackupRegistrar {

    /**
     * The private constructor means the class is used only through its static registerAll entry
     * point.
     */
    private GlobalBackupRegistrar() {
    }

    /**
     * Units are fetched with SpringContextHolder.getBean, so this must run only after the Spring context
     * can supply those beans. Backup units are registered first, then compatibility types.
     */
    public static void registerAll() {
        registerBackupUnits();
        registerCompatibleTypes();
    }

    /**
     * Registers classes, not bean instances, so this step makes no SpringContextHolder calls. Two
     * of the five types, NO_OP_TASK_B and NO_OP_TASK_D, map to the NoOp task classes.
     */
    private static void registerCompatibleTypes() {
        CompatibleRegistry.register(CompatibleType.REGION_MIGRATION, RegionMigrationTask.class);
        CompatibleRegistry.register(CompatibleType.NO_OP_TASK_B, NoOpMigrationTask.class);
        CompatibleRegistry.register(CompatibleType.DEFAULT_REGION, DefaultRegionTask.class);
        CompatibleRegistry.register(CompatibleType.NO_OP_TASK_D, NoOpRegionTask.class);
        CompatibleRegistry.register(CompatibleType.GLOBAL_NOTIFICATION, GlobalNotificationCompatible.class);
    }

    /**
     * Each module registers three units in turn: a backup unit, a restore-assist unit, and a
     * restore unit for BackupVersion.V0. Controller info is the only module whose
     * restore-assist flag is false. Every restore unit here passes false.
     */
    private static void registerBackupUnits() {
        RestoreKey omadacSetting = RestoreKey.OMADAC_SETTING;
        BackupRegistry.registerBackupUnit(omadacSetting, SpringContextHolder.getBean(OmadacSettingBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(omadacSetting, SpringContextHolder.getBean(OmadacSettingRestoreAssistUnit.class), true);
        // Registered under BackupVersion.V0. The V30100-named OmadacSettingRestoreUnitV30100 is
        // not used here; it goes to OverdueRegistry below.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, omadacSetting, SpringContextHolder.getBean(OmadacSettingRestoreUnit.class), false);

        RestoreKey globalNotification = RestoreKey.GLOBAL_NOTIFICATION;
        BackupRegistry.registerBackupUnit(globalNotification, SpringContextHolder.getBean(GlobalNotificationBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(globalNotification, SpringContextHolder.getBean(GlobalNotificationRestoreAssistUnit.class), true);
        // The class named V40000 is registered under BackupVersion.V0, not under a version
        // matching its name.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, globalNotification, SpringContextHolder.getBean(GlobalNotificationRestoreUnitV40000.class), false);

        // The local variable is called controllerInfo, but the key used is
        // RestoreKey.CONTROLLER_ID. The units registered under it are the OmadaControllerInfo
        // ones.
        RestoreKey controllerInfo = RestoreKey.CONTROLLER_ID;
        BackupRegistry.registerBackupUnit(controllerInfo, SpringContextHolder.getBean(OmadaControllerInfoBackupUnit.class));
        // This is the one restore-assist registration with false as the third argument. The other
        // three modules pass true.
        BackupRegistry.registerRestoreAssistUnit(controllerInfo, SpringContextHolder.getBean(OmadaControllerInfoRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, controllerInfo, SpringContextHolder.getBean(OmadaControllerInfoRestoreUnit.class), false);

        // The restore key is AUTO_BACKUP_SCHEDULE, while the units come from the AutoBackupTask
        // classes.
        RestoreKey autoBackupTask = RestoreKey.AUTO_BACKUP_SCHEDULE;
        BackupRegistry.registerBackupUnit(autoBackupTask, SpringContextHolder.getBean(AutoBackupTaskBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(autoBackupTask, SpringContextHolder.getBean(AutoBackupTaskRestoreAssistUnit.class), true);
        // As with global notification, the V40000-named restore unit is registered under
        // BackupVersion.V0.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, autoBackupTask, SpringContextHolder.getBean(AutoBackupTaskRestoreUnitV40000.class), false);

        // OverdueRegistry is keyed by BackupCategory instead of RestoreKey, and takes only one
        // unit per entry. The two V30100-named restore units, for general setting and auto backup,
        // are registered only here and not with BackupRegistry.
        OverdueRegistry.register(BackupCategory.GENERAL_SETTING, SpringContextHolder.getBean(OmadacSettingRestoreUnitV30100.class));
        OverdueRegistry.register(BackupCategory.AUTO_BACKUP, SpringContextHolder.getBean(AutoBackupTaskRestoreUnitV30100.class));
    }

}

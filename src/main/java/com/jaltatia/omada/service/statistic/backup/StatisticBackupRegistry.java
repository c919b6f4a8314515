/*
 * Registers the statistic backup machinery at startup: registerAll looks up each unit as a Spring
 * bean through SpringContextHolder and hands it, with its RestoreKey, to the static
 * BackupRegistry, then hands one class to CompatibleRegistry. Twelve keys are covered: speed-test
 * data, the AP, OSW and OSG 5-minute, hourly and daily stats, client stats and association-time
 * stats. Eleven restore units are registered under BackupVersion.V0, and only the association-time
 * one is registered under BackupVersion.V1. The class keeps no state of its own, so everything
 * registerAll adds lives in the two registries.
 */
package com.jaltatia.omada.service.statistic.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.statistic.backup.client.AssociationTimeStatBackupUnit;
import com.jaltatia.omada.service.statistic.backup.client.AssociationTimeStatRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.client.AssociationTimeStatRestoreUnitV40200;
import com.jaltatia.omada.service.statistic.backup.client.ClientStatBackupUnit;
import com.jaltatia.omada.service.statistic.backup.client.ClientStatRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.client.ClientStatRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.ApStat5MinDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.ApStat5MinDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.ApStat5MinDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.ApStatDailyDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.ApStatDailyDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.ApStatDailyDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.ApStatHourlyDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.ApStatHourlyDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.ApStatHourlyDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.OsgStat5MinDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.OsgStat5MinDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.OsgStat5MinDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.OsgStatDailyDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.OsgStatDailyDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.OsgStatDailyDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.OsgStatHourlyDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.OsgStatHourlyDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.OsgStatHourlyDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.OswStat5MinDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.OswStat5MinDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.OswStat5MinDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.OswStatDailyDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.OswStatDailyDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.OswStatDailyDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.OswStatHourlyDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.OswStatHourlyDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.OswStatHourlyDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.backup.device.SpeedTestDataBackupUnit;
import com.jaltatia.omada.service.statistic.backup.device.SpeedTestDataRestoreAssistUnit;
import com.jaltatia.omada.service.statistic.backup.device.SpeedTestDataRestoreUnitV40000;
import com.jaltatia.omada.service.statistic.compatible.AssociationTimeStatCompatibleUnitV40200;

import com.jaltatia.omada.backup.model.BackupVersion;
/**
 * Wires the statistic backup, restore-assist and restore units into the shared registries. It
 * holds only static methods.
 */
public final class StatisticBackupRegistry {

    /**
     * Not instantiable; call registerAll instead.
     */
    private StatisticBackupRegistry() {

    }

    /**
     * 注册所有备份恢复单元
     */
    public static void registerAll() {
        // Backup units are registered before the compatibility unit. Every unit bean is fetched
        // from SpringContextHolder, so this must run once the Spring context is up and holds these
        // beans.
        registerBackupUnits();
        //兼容性解析单元
        registerCompatibleUnits();
    }

    /**
     * Each RestoreKey gets three units: a backup unit, a restore-assist unit and a restore unit
     * bound to one RestoreMode. All three must use the same key, or data written under that key
     * has no matching restorer. Every key except ASSOCIATION_TIME_STAT restores in mode V40000.
     */
    private static void registerBackupUnits() {
        // A bean of the wrong type fails these casts with a ClassCastException during
        // registration, not later during a backup or restore.
        BackupRegistry.registerBackupUnit(RestoreKey.SPEED_TEST_DATA, (BackupUnit) SpringContextHolder.getBean(SpeedTestDataBackupUnit.class));
        // The restore-assist unit uses the same RestoreKey as the backup unit on the line above.
        // Every registerRestoreAssistUnit and registerRestoreUnit call in this class passes false
        // as its final argument.
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.SPEED_TEST_DATA, (RestoreAssistUnit) SpringContextHolder.getBean(SpeedTestDataRestoreAssistUnit.class), false);
        // Restore units, unlike backup and assist units, also take a BackupVersion. This one, like
        // the ten keys after it up to CLIENT_STAT, is registered under BackupVersion.V0 with a
        // class whose name ends in V40000.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.SPEED_TEST_DATA, (RestoreUnit) SpringContextHolder.getBean(SpeedTestDataRestoreUnitV40000.class), false);

        // The AP, OSW and OSG groups below each split their stats into three separate keys:
        // 5-minute, hourly and daily. Each key's backup, assist and restore classes share one
        // prefix, such as ApStat5MinData here.
        BackupRegistry.registerBackupUnit(RestoreKey.AP_STAT_5MIN, (BackupUnit) SpringContextHolder.getBean(ApStat5MinDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.AP_STAT_5MIN, (RestoreAssistUnit) SpringContextHolder.getBean(ApStat5MinDataRestoreAssistUnit.class), false);
        // If a bean lookup like this one throws, registerAll stops at that point. The keys
        // registered above stay registered, while the keys below and the compatible unit are never
        // added.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.AP_STAT_5MIN, (RestoreUnit) SpringContextHolder.getBean(ApStat5MinDataRestoreUnitV40000.class), false);

        BackupRegistry.registerBackupUnit(RestoreKey.AP_STAT_HOURLY, (BackupUnit) SpringContextHolder.getBean(ApStatHourlyDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.AP_STAT_HOURLY, (RestoreAssistUnit) SpringContextHolder.getBean(ApStatHourlyDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.AP_STAT_HOURLY, (RestoreUnit) SpringContextHolder.getBean(ApStatHourlyDataRestoreUnitV40000.class), false);

        BackupRegistry.registerBackupUnit(RestoreKey.AP_STAT_DAILY, (BackupUnit) SpringContextHolder.getBean(ApStatDailyDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.AP_STAT_DAILY, (RestoreAssistUnit) SpringContextHolder.getBean(ApStatDailyDataRestoreAssistUnit.class), false);
        // Daily is the coarsest AP level registered, and no weekly key is registered for AP, OSW
        // or OSG. The association-time stats below do carry a weekly array, but it sits inside
        // their single key.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.AP_STAT_DAILY, (RestoreUnit) SpringContextHolder.getBean(ApStatDailyDataRestoreUnitV40000.class), false);

        // The OSW units follow the same layout as the AP group: backup, then assist, then restore
        // under BackupVersion.V0, for the 5-minute, hourly and daily keys in that order.
        BackupRegistry.registerBackupUnit(RestoreKey.OSW_STAT_5MIN, (BackupUnit) SpringContextHolder.getBean(OswStat5MinDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OSW_STAT_5MIN, (RestoreAssistUnit) SpringContextHolder.getBean(OswStat5MinDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OSW_STAT_5MIN, (RestoreUnit) SpringContextHolder.getBean(OswStat5MinDataRestoreUnitV40000.class), false);

        BackupRegistry.registerBackupUnit(RestoreKey.OSW_STAT_HOURLY, (BackupUnit) SpringContextHolder.getBean(OswStatHourlyDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OSW_STAT_HOURLY, (RestoreAssistUnit) SpringContextHolder.getBean(OswStatHourlyDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OSW_STAT_HOURLY, (RestoreUnit) SpringContextHolder.getBean(OswStatHourlyDataRestoreUnitV40000.class), false);

        BackupRegistry.registerBackupUnit(RestoreKey.OSW_STAT_DAILY, (BackupUnit) SpringContextHolder.getBean(OswStatDailyDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OSW_STAT_DAILY, (RestoreAssistUnit) SpringContextHolder.getBean(OswStatDailyDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OSW_STAT_DAILY, (RestoreUnit) SpringContextHolder.getBean(OswStatDailyDataRestoreUnitV40000.class), false);

        // The OSG group repeats that layout, so adding a granularity means adding all three calls
        // under one new RestoreKey.
        BackupRegistry.registerBackupUnit(RestoreKey.OSG_STAT_5MIN, (BackupUnit) SpringContextHolder.getBean(OsgStat5MinDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OSG_STAT_5MIN, (RestoreAssistUnit) SpringContextHolder.getBean(OsgStat5MinDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OSG_STAT_5MIN, (RestoreUnit) SpringContextHolder.getBean(OsgStat5MinDataRestoreUnitV40000.class), false);

        BackupRegistry.registerBackupUnit(RestoreKey.OSG_STAT_HOURLY, (BackupUnit) SpringContextHolder.getBean(OsgStatHourlyDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OSG_STAT_HOURLY, (RestoreAssistUnit) SpringContextHolder.getBean(OsgStatHourlyDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OSG_STAT_HOURLY, (RestoreUnit) SpringContextHolder.getBean(OsgStatHourlyDataRestoreUnitV40000.class), false);

        BackupRegistry.registerBackupUnit(RestoreKey.OSG_STAT_DAILY, (BackupUnit) SpringContextHolder.getBean(OsgStatDailyDataBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.OSG_STAT_DAILY, (RestoreAssistUnit) SpringContextHolder.getBean(OsgStatDailyDataRestoreAssistUnit.class), false);
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.OSG_STAT_DAILY, (RestoreUnit) SpringContextHolder.getBean(OsgStatDailyDataRestoreUnitV40000.class), false);

        // Client stats use a single key with no 5-minute, hourly or daily split at this level,
        // unlike the AP, OSW and OSG groups. Their classes come from the client package rather
        // than the device package.
        BackupRegistry.registerBackupUnit(RestoreKey.CLIENT_STAT, (BackupUnit) SpringContextHolder.getBean(ClientStatBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.CLIENT_STAT, (RestoreAssistUnit) SpringContextHolder.getBean(ClientStatRestoreAssistUnit.class), false);
        // This is the last restore unit registered under BackupVersion.V0.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.CLIENT_STAT, (RestoreUnit) SpringContextHolder.getBean(ClientStatRestoreUnitV40000.class), false);

        // Association-time stats restore only in mode V40200, the same version as the compatible
        // unit registered below. Unlike the blocks above, the restore unit is registered before
        // the assist unit here.
        BackupRegistry.registerBackupUnit(RestoreKey.ASSOCIATION_TIME_STAT, (BackupUnit) SpringContextHolder.getBean(AssociationTimeStatBackupUnit.class));
        // This is the only restore unit registered under BackupVersion.V1.
        // AssociationTimeStatRestoreUnitV40200 reads the object written by
        // AssociationTimeStatBackupUnit and matches its four arrays by name.
        BackupRegistry.registerRestoreUnit(BackupVersion.V1, RestoreKey.ASSOCIATION_TIME_STAT, (RestoreUnit) SpringContextHolder.getBean(AssociationTimeStatRestoreUnitV40200.class), false);
        // AssociationTimeStatRestoreAssistUnit's clear() takes no site argument, so it empties all
        // four association-time tables across every site.
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.ASSOCIATION_TIME_STAT, (RestoreAssistUnit) SpringContextHolder.getBean(AssociationTimeStatRestoreAssistUnit.class), false);
    }

    /**
     * Compatibility units are registered by class, not by bean instance like the units above.
     */
    private static void registerCompatibleUnits() {
        // The key here is a CompatibleType, not a RestoreKey. It is V40200, matching the suffix of
        // the association-time restore unit's class name. Only the Class object is passed, so this
        // class never creates an instance of the compatible unit.
        CompatibleRegistry.registerCompatibleUnit(CompatibleType.V40200, AssociationTimeStatCompatibleUnitV40200.class);
    }
}

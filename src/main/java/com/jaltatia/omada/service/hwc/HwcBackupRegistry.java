/*
 * Registers the hardware-controller network backup and restore handlers with the backup framework.
 * register simply calls registerUnits. registerUnits looks up each unit as a Spring bean and
 * registers it under RestoreKey.NETWORK: the backup unit, an assist unit, and the restore unit
 * bound to BackupVersion.V0. The V30100 bean is registered with OverdueRegistry as the handler for
 * BackupCategory.HWC_NETWORK.
 */
package com.jaltatia.omada.service.hwc;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.hwc.backup.HwcNetworkBackupUnit;
import com.jaltatia.omada.service.hwc.backup.restore.HwcNetworkRestoreAssistUnit;
import com.jaltatia.omada.service.hwc.backup.restore.HwcNetworkRestoreUnitV30100;
import com.jaltatia.omada.service.hwc.backup.restore.HwcNetworkRestoreUnitV40000;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
import com.jaltatia.omada.backup.overdue.BackupHandler;
/**
 * 硬件控制器的备份相关类注册.
 */
public final class HwcBackupRegistry {
    public static void register() {
        registerUnits();
    }

    /**
     * Each bean is cast to the type its register overload takes, so a bean of another type fails
     * with a ClassCastException at registration.
     */
    private static void registerUnits() {
        // 备份部分
        BackupRegistry.register(RestoreKey.NETWORK, (BackupUnit) SpringContextHolder.getBean(HwcNetworkBackupUnit.class));
        // 恢复部分 —— 辅助恢复单元
        BackupRegistry.register(RestoreKey.NETWORK,
                (RestoreAssistUnit) SpringContextHolder.getBean(HwcNetworkRestoreAssistUnit.class), false);
        // 恢复部分 —— 默认恢复单元
        BackupRegistry.register(BackupVersion.V0, RestoreKey.NETWORK,
                (RestoreUnit) SpringContextHolder.getBean(HwcNetworkRestoreUnitV40000.class), false);
        // 历史数据恢复部分
        OverdueRegistry.register(BackupCategory.HWC_NETWORK,
                (BackupHandler) SpringContextHolder.getBean(HwcNetworkRestoreUnitV30100.class));
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private HwcBackupRegistry() {
    }
}

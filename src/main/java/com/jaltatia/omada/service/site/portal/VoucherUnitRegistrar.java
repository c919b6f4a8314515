/*
 * Registers every voucher backup-related unit with the backup registries under the VOUCHER keys:
 * the backup, restore-assist, restore, site-import and overdue units, each taken as a Spring bean.
 * registerUnits is the only public entry point and just delegates to the private method, which
 * makes the registry calls in a fixed order.
 */
package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.site.portal.backup.VoucherBackupUnit;
import com.jaltatia.omada.service.site.portal.backup.restore.VoucherRestoreAssistUnit;
import com.jaltatia.omada.service.site.portal.backup.restore.VoucherRestoreUnitV30100;
import com.jaltatia.omada.service.site.portal.backup.restore.VoucherRestoreUnitV40000;
import com.jaltatia.omada.service.site.portal.backup.siteimport.VoucherSiteImportUnit;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
public class VoucherUnitRegistrar {

    /**
     * Private constructor, because the class has only static methods and is never instantiated.
     */
    private VoucherUnitRegistrar() {
    }

    /**
     * 注册所有的和Voucher相关的BackupUnit和Restore Unit
     */
    public static void registerUnits() {
        registerBackupUnits();
    }

    /**
     * Beans come from SpringContextHolder, so this must run only after the context has started.
     */
    private static void registerBackupUnits() {
        BackupRegistry.registerBackupUnit(RestoreKey.VOUCHER,
                SpringContextHolder.getBean(VoucherBackupUnit.class));

        // The assist unit is registered with the same false flag that the V40000 restore unit
        // below receives.
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.VOUCHER,
                SpringContextHolder.getBean(VoucherRestoreAssistUnit.class),
                false);

        //使用此模式恢复备份时，才启用此unit
        BackupRegistry.registerRestoreUnit(BackupVersion.V0,
                RestoreKey.VOUCHER,
                SpringContextHolder.getBean(VoucherRestoreUnitV40000.class),
                false);

        BackupRegistry.registerSiteImportUnit(RestoreKey.VOUCHER,
                SpringContextHolder.getBean(VoucherSiteImportUnit.class));

        // The older V30100 restore unit goes to OverdueRegistry under the VOUCHER backup category.
        // The V40000 unit is the one registered as the restore unit for BackupVersion.V0.
        OverdueRegistry.register(BackupCategory.VOUCHER,
                SpringContextHolder.getBean(VoucherRestoreUnitV30100.class));
    }

}

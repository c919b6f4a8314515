package com.jaltatia.omada.service.site.dashboard;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.site.dashboard.backup.DashboardBackupUnit;
import com.jaltatia.omada.service.site.dashboard.backup.restore.DashboardRestoreAssistUnit;
import com.jaltatia.omada.service.site.dashboard.backup.restore.DashboardRestoreUnitV40000;
import com.jaltatia.omada.service.site.dashboard.backup.siteimport.DashboardSiteImportUnit;

import com.jaltatia.omada.backup.model.BackupVersion;
/**
 * Holds only static registration code; the private constructor stops instances.
 */
public final class DashboardBackupRegistry {

    private DashboardBackupRegistry() {
    }

    /**
     * Must run after the Spring context is ready, because every unit is fetched with
     * SpringContextHolder.getBean.
     */
    public static void register() {
        registerUnits();
    }

    /**
     * Registers four units under RestoreKey.DASHBOARD: backup, restore assist, restore and
     * cross-site import. The restore unit is registered only for BackupVersion.V0.
     */
    private static void registerUnits() {

        // 描述了如何备份
        BackupRegistry.registerBackupUnit(RestoreKey.DASHBOARD, (BackupUnit) SpringContextHolder.getBean(DashboardBackupUnit.class));

        // 描述了如何检测导入到不同Site
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.DASHBOARD, (RestoreAssistUnit) SpringContextHolder.getBean(DashboardRestoreAssistUnit.class),false);

        // 描述了如何进行还原操作
        BackupRegistry.registerRestoreUnit(BackupVersion.V0,RestoreKey.DASHBOARD, (RestoreUnit) SpringContextHolder.getBean(DashboardRestoreUnitV40000.class),false);


        // 描述了如何进行跨Site导入的操作
        BackupRegistry.registerSiteImportUnit(RestoreKey.DASHBOARD, (SiteImportUnit) SpringContextHolder.getBean(DashboardSiteImportUnit.class));
    }


}

/*
 * Connects the site module to the shared backup machinery by fetching Spring beans and registering
 * them under the SITE restore key or backup categories. A single pass registers one backup unit,
 * one restore assist unit, one restore unit per BackupVersion, one site import unit and two
 * overdue handlers. Every bean comes from SpringContextHolder, so register must run after the
 * application context is ready. Each bean is cast to the interface its registry expects, and a
 * bean that does not implement it fails with ClassCastException at startup.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.site.backup.SiteBackupUnit;
import com.jaltatia.omada.service.site.backup.restore.SiteRestoreAssistUnit;
import com.jaltatia.omada.service.site.backup.restore.SiteRestoreUnitV30100;
import com.jaltatia.omada.service.site.backup.restore.SiteRestoreUnitV40000;
import com.jaltatia.omada.service.site.backup.restore.SiteRestoreUnitV40200;
import com.jaltatia.omada.service.site.backup.restore.SiteSettingRestoreUnitV30100;
import com.jaltatia.omada.service.site.backup.siteimport.SiteSiteImportUnit;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
import com.jaltatia.omada.backup.overdue.BackupHandler;
/**
 * Register the backup or restore relevant tasks.
 */
public abstract class SiteBackupRegistrar {

    /**
     * The private constructor on an abstract class prevents instantiation and outside subclassing;
     * only the static register entry point is usable.
     */
    private SiteBackupRegistrar() {}

    public static void register() {
        registerUnits();
    }

    private static void registerUnits() {
        // basic backup
        BackupRegistry.registerBackupUnit(RestoreKey.SITE, (BackupUnit) SpringContextHolder.getBean(SiteBackupUnit.class));
        // restore assist
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.SITE, (RestoreAssistUnit) SpringContextHolder.getBean(SiteRestoreAssistUnit.class), true);
        // basic restore
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.SITE, (RestoreUnit) SpringContextHolder.getBean(SiteRestoreUnitV40000.class), false);
        // Each BackupVersion gets its own restore unit bean. The trailing flag is false for V0 and
        // true for V1.
        BackupRegistry.registerRestoreUnit(BackupVersion.V1, RestoreKey.SITE, (RestoreUnit) SpringContextHolder.getBean(SiteRestoreUnitV40200.class), true);
        // site import
        BackupRegistry.registerSiteImportUnit(RestoreKey.SITE, (SiteImportUnit) SpringContextHolder.getBean(SiteSiteImportUnit.class));
        // overdue restore
        OverdueRegistry.register(BackupCategory.SITE, (BackupHandler) SpringContextHolder.getBean(SiteRestoreUnitV30100.class));
        // Overdue handlers are keyed by BackupCategory rather than RestoreKey, with separate
        // handlers for site data and site-setting data.
        OverdueRegistry.register(BackupCategory.SITE_SETTING, (BackupHandler) SpringContextHolder.getBean(SiteSettingRestoreUnitV30100.class));
    }
}

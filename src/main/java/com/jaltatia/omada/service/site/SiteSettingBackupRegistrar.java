/*
 * Registers the site-setting and notification-setting backup units with BackupRegistry, and the
 * site migrations with CompatibleRegistry. registerAll runs the two steps in order, backup units
 * first. Each setting registers one backup unit, one restore assist unit, restore units keyed by
 * BackupVersion, and one site import unit, all under its own RestoreKey.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.service.log.backup.NotificationSettingBackupUnit;
import com.jaltatia.omada.service.log.backup.restore.NotificationSettingRestoreAssistUnit;
import com.jaltatia.omada.service.log.backup.restore.NotificationSettingRestoreUnitV40000;
import com.jaltatia.omada.service.log.backup.siteimport.NotificationSettingSiteImportUnit;
import com.jaltatia.omada.service.site.backup.SiteSettingBackupUnit;
import com.jaltatia.omada.service.site.backup.restore.SiteSettingRestoreAssistUnit;
import com.jaltatia.omada.service.site.backup.restore.SiteSettingRestoreUnitV40000;
import com.jaltatia.omada.service.site.backup.restore.SiteSettingRestoreUnitV40200;
import com.jaltatia.omada.service.site.backup.siteimport.SiteSettingSiteImportUnit;
import com.jaltatia.omada.service.site.migration.RoamingSettingInitializer;
import com.jaltatia.omada.service.site.migration.SiteDisasterModeMigration;
import com.jaltatia.omada.service.site.migration.SiteRegionDefaulter;

import com.jaltatia.omada.backup.model.BackupVersion;
/**
 * Static registration holder. The private constructor together with the abstract modifier means it
 * can be neither instantiated nor extended from outside this class.
 */
public abstract class SiteSettingBackupRegistrar {

    /**
     * Private constructor: the class is used only through registerAll.
     */
    private SiteSettingBackupRegistrar() {
    }

    /**
     * Every unit comes from SpringContextHolder, so call this only after the Spring context has started.
     */
    public static void registerAll() {
        registerBackupUnits();
        registerCompatibleClasses();
    }

    private static void registerBackupUnits() {
        // Each bean is cast to a unit interface to select the matching register overload. The bean
        // class must implement that interface, or the cast throws ClassCastException at startup.
        BackupRegistry.register(RestoreKey.SITE_SETTING, (BackupUnit) SpringContextHolder.getBean(SiteSettingBackupUnit.class));
        // The site setting assist unit passes true as the last argument, while the notification
        // assist unit below passes false.
        BackupRegistry.register(RestoreKey.SITE_SETTING, (RestoreAssistUnit) SpringContextHolder.getBean(SiteSettingRestoreAssistUnit.class), true);
        // There is one restore unit per RestoreMode, and the site setting has units for both
        // V40000 and V40200.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.SITE_SETTING, (RestoreUnit) SpringContextHolder.getBean(SiteSettingRestoreUnitV40000.class), false);
        // BackupVersion.V0 is bound to the V40000 unit and V1 to the V40200 unit, both under the
        // same key.
        BackupRegistry.register(BackupVersion.V1, RestoreKey.SITE_SETTING, (RestoreUnit) SpringContextHolder.getBean(SiteSettingRestoreUnitV40200.class), false);
        BackupRegistry.register(RestoreKey.SITE_SETTING, (SiteImportUnit) SpringContextHolder.getBean(SiteSettingSiteImportUnit.class));

        // The notification setting registers a restore unit for BackupVersion.V0 only, and the
        // same four unit kinds as the site setting.
        BackupRegistry.register(RestoreKey.NOTIFICATION_SETTING, (BackupUnit) SpringContextHolder.getBean(NotificationSettingBackupUnit.class));
        BackupRegistry.register(BackupVersion.V0, RestoreKey.NOTIFICATION_SETTING, (RestoreUnit) SpringContextHolder.getBean(NotificationSettingRestoreUnitV40000.class), false);
        BackupRegistry.register(RestoreKey.NOTIFICATION_SETTING, (RestoreAssistUnit) SpringContextHolder.getBean(NotificationSettingRestoreAssistUnit.class), false);
        BackupRegistry.register(RestoreKey.NOTIFICATION_SETTING, (SiteImportUnit) SpringContextHolder.getBean(NotificationSettingSiteImportUnit.class));
    }

    private static void registerCompatibleClasses() {
        // Each site migration gets its own version. SiteRegionDefaulter checks the region that
        // SiteDisasterModeMigration fills from country, so keep it at a later version than that
        // migration.
        CompatibleRegistry.register(CompatibleType.FIRST, SiteDisasterModeMigration.class);

        // These are classes rather than instances, unlike the backup units above, which are
        // fetched as Spring beans.
        CompatibleRegistry.register(CompatibleType.SECOND, RoamingSettingInitializer.class);

        CompatibleRegistry.register(CompatibleType.THIRD, SiteRegionDefaulter.class);
    }
}

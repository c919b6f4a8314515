/*
 * Registers the authentication, portal and auth-record components with three global registries.
 * Backup, restore and site import units go into BackupRegistry under a RestoreKey, one retention
 * unit goes into UnitRegistry, and migration classes go into CompatibleRegistry under a
 * CompatibleType. registerAll is the sole public entry and runs the three groups in that order.
 * Units are registered as the Spring bean instances returned by SpringContextHolder, whereas
 * migrations are registered by class.
 */
package com.jaltatia.omada.service.site.authentication;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.dataretention.RetentionUnit;
import com.jaltatia.omada.dataretention.types.DataType;
import com.jaltatia.omada.dataretention.registry.UnitRegistry;
import com.jaltatia.omada.service.site.authentication.backup.AuthRecordBackupUnit;
import com.jaltatia.omada.service.site.authentication.backup.AuthenticationBackupUnit;
import com.jaltatia.omada.service.site.authentication.backup.PortalBackupUnit;
import com.jaltatia.omada.service.site.authentication.backup.restore.AuthRecordRestoreAssistUnit;
import com.jaltatia.omada.service.site.authentication.backup.restore.AuthRecordRestoreUnitV40000;
import com.jaltatia.omada.service.site.authentication.backup.restore.AuthenticationRestoreAssistUnit;
import com.jaltatia.omada.service.site.authentication.backup.restore.AuthenticationRestoreUnitV40000;
import com.jaltatia.omada.service.site.authentication.backup.restore.PortalRestoreAssistUnit;
import com.jaltatia.omada.service.site.authentication.backup.restore.PortalRestoreUnitV40000;
import com.jaltatia.omada.service.site.authentication.backup.restore.PortalRestoreUnitV40300;
import com.jaltatia.omada.service.site.authentication.backup.siteimport.AuthenticationSiteImportUnit;
import com.jaltatia.omada.service.site.authentication.backup.siteimport.PortalSiteImportUnit;
import com.jaltatia.omada.service.site.authentication.retention.AuthRecordRetentionUnit;
import com.jaltatia.omada.service.site.portal.migration.AuthRecordPortalBinder;
import com.jaltatia.omada.service.site.portal.migration.FacebookFreeAuthPolicyMigrator;
import com.jaltatia.omada.service.site.portal.migration.HotspotLocalUserUnbinder;
import com.jaltatia.omada.service.site.portal.migration.PortalLocalUserBinder;
import com.jaltatia.omada.service.site.portal.migration.PortalSettingMigrator;
import com.jaltatia.omada.service.site.portal.migration.StaleVoucherPortalCleaner;
import com.jaltatia.omada.service.site.portal.migration.VoucherPortalBinder;

import com.jaltatia.omada.backup.model.BackupVersion;
/**
 * Static registration holder with a private constructor. registerAll pulls every unit from
 * SpringContextHolder, so call it only once the Spring context has started.
 */
public class AuthenticationRegistrar {

    private AuthenticationRegistrar() {
    }

    public static void registerAll() {
        registerBackupUnits();
        registerRetentionUnits();
        registerCompatibleClasses();
    }

    /**
     * Each key follows the same pattern: a BackupUnit, a RestoreAssistUnit, one or more
     * RestoreUnits tagged with a BackupVersion, and a SiteImportUnit where one exists. Every call
     * shares the name register, so the cast on each bean fixes its static type, and that type
     * decides which register overload receives it.
     */
    private static void registerBackupUnits() {
        BackupRegistry.register(RestoreKey.AUTHENTICATION, (BackupUnit) SpringContextHolder.getBean(AuthenticationBackupUnit.class));
        BackupRegistry.register(RestoreKey.AUTHENTICATION, (RestoreAssistUnit) SpringContextHolder.getBean(AuthenticationRestoreAssistUnit.class), false);
        // The RestoreUnit overload takes the BackupVersion as its first argument, and the trailing
        // false is passed the same way for every assist and restore unit in this method.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.AUTHENTICATION, (RestoreUnit) SpringContextHolder.getBean(AuthenticationRestoreUnitV40000.class), false);
        BackupRegistry.register(RestoreKey.AUTHENTICATION, (SiteImportUnit) SpringContextHolder.getBean(AuthenticationSiteImportUnit.class));

        BackupRegistry.register(RestoreKey.PORTAL, (BackupUnit) SpringContextHolder.getBean(PortalBackupUnit.class));
        BackupRegistry.register(RestoreKey.PORTAL, (RestoreAssistUnit) SpringContextHolder.getBean(PortalRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.PORTAL, (RestoreUnit) SpringContextHolder.getBean(PortalRestoreUnitV40000.class), false);
        // PORTAL is the only key with two restore units, one registered under V0 and one under V2.
        BackupRegistry.register(BackupVersion.V2, RestoreKey.PORTAL, (RestoreUnit) SpringContextHolder.getBean(PortalRestoreUnitV40300.class), false);
        BackupRegistry.register(RestoreKey.PORTAL, (SiteImportUnit) SpringContextHolder.getBean(PortalSiteImportUnit.class));

        // AUTH_RECORD gets backup, assist and restore units but, unlike the other two keys, no
        // SiteImportUnit.
        BackupRegistry.register(RestoreKey.AUTH_RECORD, (BackupUnit) SpringContextHolder.getBean(AuthRecordBackupUnit.class));
        BackupRegistry.register(RestoreKey.AUTH_RECORD, (RestoreAssistUnit) SpringContextHolder.getBean(AuthRecordRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.AUTH_RECORD, (RestoreUnit) SpringContextHolder.getBean(AuthRecordRestoreUnitV40000.class), false);
    }

    private static void registerRetentionUnits() {
        // Guest auth records are the only data type this class hands to retention, and the unit
        // comes from Spring like the backup units.
        UnitRegistry.register(DataType.GUEST_AUTH_RECORD, (RetentionUnit) SpringContextHolder.getBean(AuthRecordRetentionUnit.class));
    }

    private static void registerCompatibleClasses() {
        // Four migrations share SECOND, the same version SiteSettingBackupRegistrar uses for
        // RoamingSettingInitializer, so one version collects classes from several registrars.
        // Within one version, this file fixes nothing but the call order.
        CompatibleRegistry.register(CompatibleType.SECOND, PortalSettingMigrator.class);
        CompatibleRegistry.register(CompatibleType.SECOND, PortalLocalUserBinder.class);
        CompatibleRegistry.register(CompatibleType.SECOND, VoucherPortalBinder.class);
        CompatibleRegistry.register(CompatibleType.SECOND, AuthRecordPortalBinder.class);

        // Three more classes go under THIRD, apart from the four SECOND migrations above.
        CompatibleRegistry.register(CompatibleType.THIRD, StaleVoucherPortalCleaner.class);
        CompatibleRegistry.register(CompatibleType.THIRD, HotspotLocalUserUnbinder.class);
        CompatibleRegistry.register(CompatibleType.THIRD, FacebookFreeAuthPolicyMigrator.class);
    }
}

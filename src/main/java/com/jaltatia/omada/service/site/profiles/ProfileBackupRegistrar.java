/*
 * Wires the site-profile units into the backup framework's static registries and adds one
 * compatibility initializer. The single entry point, register, first fetches each unit bean from
 * the Spring context. It files the backup, restore-assist, two versioned restore and site-import
 * units under RestoreKey.PROFILES, hands the V30100 restore unit to OverdueRegistry under
 * BackupCategory.PROFILE, and finally registers RateLimitProfileInitializer under
 * CompatibleType.SITE_PROFILES.
 */
package com.jaltatia.omada.service.site.profiles;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.service.site.migration.RateLimitProfileInitializer;
import com.jaltatia.omada.service.site.profiles.backup.ProfileBackupUnit;
import com.jaltatia.omada.service.site.profiles.backup.restore.ProfileRestoreAssistUnit;
import com.jaltatia.omada.service.site.profiles.backup.restore.ProfileRestoreUnitV30100;
import com.jaltatia.omada.service.site.profiles.backup.restore.ProfileRestoreUnitV40000;
import com.jaltatia.omada.service.site.profiles.backup.restore.ProfileRestoreUnitV40300;
import com.jaltatia.omada.service.site.profiles.backup.siteimport.ProfileSiteImportUnit;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
public class ProfileBackupRegistrar {

  /**
   * Private so that the class is used only through its static register method.
   */
  private ProfileBackupRegistrar() {

  }

  /**
   * Units are looked up through SpringContextHolder, so this must run after the Spring context is ready.
   */
  public static void register() {

    registerBackupUnits();

    registerCompatibilityServices();
  }

  private static void registerBackupUnits() {
    BackupRegistry.register(RestoreKey.PROFILES, SpringContextHolder.getBean(ProfileBackupUnit.class));
    // The restore-assist unit and both versioned restore units pass false as an extra argument,
    // while the backup and site-import units use the shorter overload.
    BackupRegistry.register(RestoreKey.PROFILES, SpringContextHolder.getBean(ProfileRestoreAssistUnit.class), false);
    // BackupVersion.V0 is served by the V40000 unit and BackupVersion.V2 by the V40300 unit; this
    // method binds no other version to a unit.
    BackupRegistry.register(BackupVersion.V0, RestoreKey.PROFILES, SpringContextHolder.getBean(ProfileRestoreUnitV40000.class), false);
    BackupRegistry.register(BackupVersion.V2, RestoreKey.PROFILES, SpringContextHolder.getBean(ProfileRestoreUnitV40300.class), false);
    BackupRegistry.register(RestoreKey.PROFILES, SpringContextHolder.getBean(ProfileSiteImportUnit.class));

    // The V30100 unit goes through OverdueRegistry under BackupCategory.PROFILE, not
    // BackupRegistry.
    OverdueRegistry.register(BackupCategory.PROFILE, SpringContextHolder.getBean(ProfileRestoreUnitV30100.class));
  }

  private static void registerCompatibilityServices() {
    // Registers the initializer class itself, not a bean from the context, so creating the
    // instance is left to CompatibleRegistry.
    CompatibleRegistry.register(CompatibleType.SITE_PROFILES, RateLimitProfileInitializer.class);
  }
}

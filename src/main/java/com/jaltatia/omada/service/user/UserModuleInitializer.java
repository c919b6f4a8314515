/*
 * Registers the user module's backup, restore and compatibility-migration handlers with their
 * global registries. registerAll first registers the backup and restore units for users and
 * hotspot operators, then the migrations. The units are fetched from the Spring context, so this
 * must run only after those beans exist.
 */
package com.jaltatia.omada.service.user;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.service.user.backup.backup.HotspotOperatorBackupUnit;
import com.jaltatia.omada.service.user.backup.backup.UserBackupUnit;
import com.jaltatia.omada.service.user.backup.restore.HotspotOperatorRestoreAssistUnit;
import com.jaltatia.omada.service.user.backup.restore.HotspotOperatorRestoreUnitV40000;
import com.jaltatia.omada.service.user.backup.restore.UserRestoreAssistUnit;
import com.jaltatia.omada.service.user.backup.restore.UserRestoreUnitV30100;
import com.jaltatia.omada.service.user.backup.restore.UserRestoreUnitV40000;
import com.jaltatia.omada.service.user.migration.EmailLowercaseMigration;
import com.jaltatia.omada.service.user.migration.RoleNameClearMigration;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
/**
 * Holds only static registration methods; the private constructor keeps it from being
 * instantiated.
 */
public final class UserModuleInitializer {

  private UserModuleInitializer() {
  }

  public static void registerAll() {
    registerBackupUnits();
    registerCompatibleMigrations();
  }

  private static void registerBackupUnits() {
    // The casts choose which register overload is called: a BackupUnit here, then a
    // RestoreAssistUnit with the true flag, then a RestoreUnit bound to BackupVersion.V0 with the
    // false flag.
    BackupRegistry.register(RestoreKey.USERS, (BackupUnit) SpringContextHolder.getBean(UserBackupUnit.class));
    BackupRegistry.register(RestoreKey.USERS, (RestoreAssistUnit) SpringContextHolder.getBean(UserRestoreAssistUnit.class), true);
    BackupRegistry.register(BackupVersion.V0, RestoreKey.USERS, (RestoreUnit) SpringContextHolder.getBean(
      UserRestoreUnitV40000.class), false);

    // Hotspot operators get the same three registrations as users, keyed by RestoreKey.OPERATORS
    // instead of RestoreKey.USERS.
    BackupRegistry.register(RestoreKey.OPERATORS, (BackupUnit) SpringContextHolder.getBean(HotspotOperatorBackupUnit.class));
    BackupRegistry.register(RestoreKey.OPERATORS, (RestoreAssistUnit) SpringContextHolder.getBean(HotspotOperatorRestoreAssistUnit.class), true);
    BackupRegistry.register(BackupVersion.V0, RestoreKey.OPERATORS, (RestoreUnit) SpringContextHolder.getBean(
      HotspotOperatorRestoreUnitV40000.class), false);

    // Only users get an overdue restore unit, and it is keyed by BackupCategory rather than
    // RestoreKey. It uses the V30100 restore class, while the user RestoreUnit registered under
    // BackupVersion.V0 above is the V40000 class.
    OverdueRegistry.register(BackupCategory.USER, (OverdueRestoreUnit) SpringContextHolder.getBean(UserRestoreUnitV30100.class));
  }

  private static void registerCompatibleMigrations() {
    // Migrations are registered as classes rather than bean instances; each of these classes has a
    // constructor that takes a CompatibilityContext.
    CompatibleRegistry.register(CompatibleType.ROLE_NAME_CLEAR, RoleNameClearMigration.class);
    CompatibleRegistry.register(CompatibleType.EMAIL_LOWERCASE, EmailLowercaseMigration.class);
  }

}

/*
 * Registers the transmission area's backup, restore, site import, inform handler and compatibility
 * hooks with their global registries through one static entry point. registerAll runs three steps
 * in order: backup units under RestoreKey.TRANSMISSION, then the gateway port forward handler for
 * first informs, then the policy routing migration. The first two steps fetch beans from
 * SpringContextHolder and cast them to the interface each registry takes, so a bean of another
 * type fails with ClassCastException at registration.
 */
package com.jaltatia.omada.service.site.transmission;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.service.site.transmission.backup.TransmissionBackupUnit;
import com.jaltatia.omada.service.site.transmission.backup.restore.TransmissionRestoreAssistUnit;
import com.jaltatia.omada.service.site.transmission.backup.restore.TransmissionRestoreUnitV40000;
import com.jaltatia.omada.service.site.transmission.backup.siteimport.TransmissionSiteImportUnit;
import com.jaltatia.omada.service.site.transmission.handler.GatewayPortForwardInformHandler;
import com.jaltatia.omada.service.site.transmission.upgrade.PolicyRoutingInterfaceTypeMigration;

import com.jaltatia.omada.backup.model.BackupVersion;
/**
 * Transmission 领域的备份/恢复、Inform handler 与版本兼容注册。
 */
public class TransmissionBackupRegistrar {

    /**
     * Private so that the class is used only through its static methods.
     */
    private TransmissionBackupRegistrar() {
    }

    /**
     * Each step fetches beans through SpringContextHolder, so this must run once the context holds these
     * beans.
     */
    public static void registerAll() {
        registerBackupUnits();
        registerInformHandlers();
        registerCompatibility();
    }

    /**
     * Registers four units under the same RestoreKey.TRANSMISSION: a backup unit, a restore assist
     * unit, a restore unit and a site import unit.
     */
    private static void registerBackupUnits() {
        BackupRegistry.registerBackupUnit(RestoreKey.TRANSMISSION,
                (BackupUnit) SpringContextHolder.getBean(TransmissionBackupUnit.class));
        BackupRegistry.registerRestoreAssistUnit(RestoreKey.TRANSMISSION,
                (RestoreAssistUnit) SpringContextHolder.getBean(TransmissionRestoreAssistUnit.class), false);
        // This restore unit is registered only for BackupVersion.V0.
        BackupRegistry.registerRestoreUnit(BackupVersion.V0, RestoreKey.TRANSMISSION,
                (RestoreUnit) SpringContextHolder.getBean(TransmissionRestoreUnitV40000.class), false);
        BackupRegistry.registerSiteImportUnit(RestoreKey.TRANSMISSION,
                (SiteImportUnit) SpringContextHolder.getBean(TransmissionSiteImportUnit.class));
    }

    private static void registerInformHandlers() {
        // The gateway port forward bean is handed to dispatchOsgFirstInform as a
        // PrioritizedInformHandler, together with true and null.
        FirstInformDispatcher.dispatchOsgFirstInform(true, null,
                (PrioritizedInformHandler) SpringContextHolder.getBean(GatewayPortForwardInformHandler.class));
    }

    private static void registerCompatibility() {
        // The migration is registered by class, not as a bean fetched from SpringContextHolder.
        CompatibleRegistry.register(CompatibleType.MIGRATION, PolicyRoutingInterfaceTypeMigration.class);
    }
}

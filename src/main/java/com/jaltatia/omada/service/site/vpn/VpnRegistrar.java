/*
 * Wires VPN beans from the Spring context into static registries at startup. registerServices runs
 * three steps in order: backup, restore, assist and site import units for the VPN, VPN_CERTIFICATE
 * and VPN_USER restore keys; a WAN port handler attached through FirstInformDispatcher; and two
 * compatibility classes registered by class, not by instance. The class keeps no state and cannot
 * be instantiated, so registerServices is its only entry point.
 */
package com.jaltatia.omada.service.site.vpn;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.service.site.vpn.backup.VpnBackupUnit;
import com.jaltatia.omada.service.site.vpn.backup.VpnCertificateBackUpUnit;
import com.jaltatia.omada.service.site.vpn.backup.VpnUserBackUpUnit;
import com.jaltatia.omada.service.site.vpn.backup.restore.VpnCertificateAssistUnit;
import com.jaltatia.omada.service.site.vpn.backup.restore.VpnCertificateRestoreUnitV40000;
import com.jaltatia.omada.service.site.vpn.backup.restore.VpnRestoreAssistUnit;
import com.jaltatia.omada.service.site.vpn.backup.restore.VpnRestoreUnitV40000;
import com.jaltatia.omada.service.site.vpn.backup.restore.VpnUserRestoreAssistUnit;
import com.jaltatia.omada.service.site.vpn.backup.restore.VpnUserRestoreUnitV40300;
import com.jaltatia.omada.service.site.vpn.backup.siteimport.VpnCertificateSiteImportUnit;
import com.jaltatia.omada.service.site.vpn.backup.siteimport.VpnSiteImportUnit;
import com.jaltatia.omada.service.site.vpn.backup.siteimport.VpnUserSiteImportUnit;
import com.jaltatia.omada.service.site.vpn.cleanup.VpnNetworkCleaner;
import com.jaltatia.omada.service.site.vpn.cleanup.VpnUserMigrator;
import com.jaltatia.omada.service.site.vpn.event.WanPortModifyHandler;

import com.jaltatia.omada.backup.model.BackupVersion;
/**
 * registers the vpn services
 */
public final class VpnRegistrar {

    /**
     * Private so the class can only be used through its static methods.
     */
    private VpnRegistrar() {}

    /**
     * register the vpn services, such as vpn backup-restore, compatible class cleaner
     */
    public static void registerServices() {
        // Every unit and handler below is fetched with SpringContextHolder.getBean, so this must run
        // only after the Spring context is up.
        registerBackupUnits();
        registerWanPortHandler();
        // Runs last; it registers classes only, so it uses none of the beans fetched in the steps
        // before it.
        registerCompatibleClasses();
    }

    /**
     * Registers four units for each of the three restore keys: a backup unit, a versioned restore
     * unit, an assist unit and a site import unit.
     */
    private static void registerBackupUnits() {
        BackupRegistry.register(RestoreKey.VPN, SpringContextHolder.getBean(VpnBackupUnit.class));
        BackupRegistry.register(RestoreKey.VPN_CERTIFICATE, SpringContextHolder.getBean(VpnCertificateBackUpUnit.class));
        BackupRegistry.register(RestoreKey.VPN_USER, SpringContextHolder.getBean(VpnUserBackUpUnit.class));

        // Each versioned restore unit is bound to a BackupVersion: VPN and VPN_CERTIFICATE to V0,
        // VPN_USER to V2.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.VPN, SpringContextHolder.getBean(VpnRestoreUnitV40000.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.VPN_CERTIFICATE, SpringContextHolder.getBean(VpnCertificateRestoreUnitV40000.class), false);
        BackupRegistry.register(BackupVersion.V2, RestoreKey.VPN_USER, SpringContextHolder.getBean(VpnUserRestoreUnitV40300.class), false);

        // Assist units are registered with no BackupVersion, unlike the versioned restore units
        // above, but take the same trailing false.
        BackupRegistry.register(RestoreKey.VPN, SpringContextHolder.getBean(VpnRestoreAssistUnit.class), false);
        BackupRegistry.register(RestoreKey.VPN_CERTIFICATE, SpringContextHolder.getBean(VpnCertificateAssistUnit.class), false);
        BackupRegistry.register(RestoreKey.VPN_USER, SpringContextHolder.getBean(VpnUserRestoreAssistUnit.class), false);

        // Site import units use the same two-argument form as the backup units at the top of this
        // method.
        BackupRegistry.register(RestoreKey.VPN, SpringContextHolder.getBean(VpnSiteImportUnit.class));
        BackupRegistry.register(RestoreKey.VPN_CERTIFICATE, SpringContextHolder.getBean(VpnCertificateSiteImportUnit.class));
        BackupRegistry.register(RestoreKey.VPN_USER, SpringContextHolder.getBean(VpnUserSiteImportUnit.class));
    }

    private static void registerWanPortHandler() {
        // Fetched from the Spring context like the backup units, so this step also needs the
        // context to be ready.
        WanPortModifyHandler wanModifyHandler = SpringContextHolder.getBean(WanPortModifyHandler.class);
        // Subscribes the handler to gateway inform messages.
        FirstInformDispatcher.dispatchOsgFirstInform(false, null, wanModifyHandler);
    }

    private static void registerCompatibleClasses() {
        // Registered as classes rather than beans, so these two are the only registrations here
        // that do not call getBean.
        CompatibleRegistry.register(CompatibleType.VPN_NETWORK_CLEANUP, VpnNetworkCleaner.class);
        CompatibleRegistry.register(CompatibleType.VPN_USER_MIGRATION, VpnUserMigrator.class);
    }

}

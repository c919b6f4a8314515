/*
 * Runs the site module's one-time static startup. It registers site backup units, creates a lock
 * for every stored site, then calls each sub-module registrar in a fixed sequence that ends with
 * device and dashboard backup registration. Every step depends on Spring beans already being
 * available.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.service.device.DeviceBackupRegistry;
import com.jaltatia.omada.service.site.authentication.AuthenticationRegistrar;
import com.jaltatia.omada.service.site.dashboard.DashboardBackupRegistry;
import com.jaltatia.omada.service.site.firewall.FirewallRegistrar;
import com.jaltatia.omada.service.site.map.MapBackupRegistrar;
import com.jaltatia.omada.service.site.portal.LocalUserUnitRegistrar;
import com.jaltatia.omada.service.site.portal.VoucherUnitRegistrar;
import com.jaltatia.omada.service.site.profiles.ProfileBackupRegistrar;
import com.jaltatia.omada.service.site.servicesetting.ServiceSettingInit;
import com.jaltatia.omada.service.site.transmission.TransmissionBackupRegistrar;
import com.jaltatia.omada.service.site.vpn.VpnRegistrar;
import com.jaltatia.omada.service.site.wirednetwork.WiredNetworkModule;

public final class SiteInitializer {

  private SiteInitializer() {
  }

  /**
   * The order is fixed: site backup units are registered before site locks are created, and the
   * locks exist before any of the remaining registrars run.
   */
  public static void initialize() {
    SiteBackupRegistrar.register();
    lockAllSites();
    AuthenticationRegistrar.registerAll();
    WiredNetworkModule.register();
    FirewallRegistrar.register();
    TransmissionBackupRegistrar.registerAll();
    ServiceSettingInit.init();
    SiteCompatibilityRegistrar.register();
    MapBackupRegistrar.register();
    SiteSettingBackupRegistrar.registerAll();
    ProfileBackupRegistrar.register();
    com.jaltatia.omada.service.site.wirelessnetwork.WirelessNetworkRegistrar.registerAll();
    VpnRegistrar.registerServices();
    LocalUserUnitRegistrar.registerUnits();
    VoucherUnitRegistrar.registerUnits();
    DeviceBackupRegistry.registerAll();

    DashboardBackupRegistry.register();

  }

  /**
   * Creates one lock object per site, keyed by the site's key, without acquiring any of them. If
   * the repository bean is null, the step is skipped and no locks are created.
   */
  private static void lockAllSites() {
    SiteRepository siteRepository = SpringContextHolder.getBean(SiteRepository.class);
    if (siteRepository == null) {
      return;
    }
    siteRepository.findAll().forEach(sdo -> SiteLockManager.initSiteLock(sdo.getKey()));
  }

}

/*
 * Moves VPN users embedded in VPN entries into the separate VPN user collection, site by site.
 * upgrade walks all site keys and skips sites that do not support VPN users. In the other sites
 * every embedded user becomes a new VpnUserPO bound to its VPN by id and name, and the VPN's
 * embedded list is cleared. The new users and the changed VPNs are then saved in two batches.
 * Repositories and the user service are looked up from the Spring context in init and stay null
 * until then.
 */
package com.jaltatia.omada.service.site.vpn.cleanup;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.service.site.vpn.service.VpnUserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrate embedded vpn users(need to be compatible) into separate collection.
 *
 */
public class VpnUserMigrator extends CompatibleBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(VpnUserMigrator.class);

  private VpnUserRepository vpnUserRepository;
  private VpnRepository vpnRepository;
  private SiteRepository siteRepository;
  private MongoSequenceRepository mongoSequenceRepository;
  private VpnUserService vpnUserService;

  public VpnUserMigrator(CompatibilityContext context) {
    super(context);
  }

  @Override
  protected void init() {
    vpnUserRepository = SpringContextHolder.getBean(VpnUserRepository.class);
    vpnRepository = SpringContextHolder.getBean(VpnRepository.class);
    siteRepository = SpringContextHolder.getBean(SiteRepository.class);
    mongoSequenceRepository = SpringContextHolder.getBean(MongoSequenceRepository.class);
    vpnUserService = SpringContextHolder.getBean(VpnUserService.class);
  }

  /**
   * Migrate the embedded vpn users of every site.
   */
  public void upgrade() {
    List<String> siteIds = siteRepository.findAllSiteKeys();
    for (String siteId : siteIds) {
      migrateSite(siteId);
    }
  }

  private void migrateSite(String siteId) {
    // Sites without VPN-user support keep their embedded users untouched.
    if (!vpnUserService.isVpnUserSupported(siteId)) {
      return;
    }
    List<VpnDO> vpns = vpnRepository.findBySite(siteId);
    if (CollectionUtils.isEmpty(vpns)) {
      return;
    }

    // Capacity is only a starting size; one VPN can add many users.
    List<VpnUserPO> toSaveVpnUsers = new ArrayList<>(vpns.size());
    List<VpnDO> toSaveVpns = new ArrayList<>(vpns.size());
    for (VpnDO vpn : vpns) {
      // VPNs without embedded users are not re-saved.
      if (CollectionUtils.isEmpty(vpn.getVpnUsers())) {
        continue;
      }
      String vpnId = vpn.getId();
      String vpnName = vpn.getName();

      for (VPNUserDO vpnUser : vpn.getVpnUsers()) {
        VpnUserPO vpnUserPO = new VpnUserPO();
        // With a null id, saving inserts a new record rather than updating an existing one.
        vpnUserPO.setId(null);
        vpnUserPO.setSite(siteId);
        // Each user takes its own entry id from the site's sequence, requested once per user.
        vpnUserPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteId, vpnUserPO));
        // A migrated user serves only the VPN it was embedded in, and serverNames holds that VPN's
        // name.
        vpnUserPO.setServers(Collections.singletonList(vpnId));
        vpnUserPO.setServerNames(vpnName);
        vpnUserPO.setUsername(vpnUser.getUsername());
        vpnUserPO.setPassword(vpnUser.getPassword());
        vpnUserPO.setClientMode(vpnUser.getClientMode());
        vpnUserPO.setMaxConnections(vpnUser.getMaxConnections());
        vpnUserPO.setUserRemoteSubnets(vpnUser.getUserRemoteSubnets());
        toSaveVpnUsers.add(vpnUserPO);
      }

      // Clearing the list means a later run finds no embedded users here and does not migrate them
      // twice.
      vpn.setVpnUsers(null);
      toSaveVpns.add(vpn);
      LOGGER.debug("remove users in vpn {}, vpnId :{}", vpnName, vpnId);
    }

    // Users are saved before the VPNs lose their embedded copies, so if this save throws, the VPN
    // save is never reached and the embedded users remain.
    vpnUserRepository.saveAll(toSaveVpnUsers);
    vpnRepository.saveAll(toSaveVpns);
  }

}

/*
 * A compatibility step that strips VLAN-interface networks from the local network lists of the
 * VPNs in every site. upgrade walks the site keys and, per site, looks up each VPN's networks and
 * drops those whose purpose is "vlan". It deletes VPNs left with no network and saves the rest in
 * one batch. The repositories are null until init fetches them from the Spring context.
 */
package com.jaltatia.omada.service.site.vpn.cleanup;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VpnNetworkCleaner extends CompatibleBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(VpnNetworkCleaner.class);

  private VpnRepository vpnRepository;
  private LanNetworkRepository lanNetworkRepository;
  private SiteRepository siteRepository;

  public VpnNetworkCleaner(CompatibilityContext context) {
    super(context);
  }

  @Override
  protected void init() {
    vpnRepository = SpringContextHolder.getBean(VpnRepository.class);
    lanNetworkRepository = SpringContextHolder.getBean(LanNetworkRepository.class);
    siteRepository = SpringContextHolder.getBean(SiteRepository.class);
  }

  /**
   * Clean vlan interface from all vpns.
   */
  public void upgrade() {
    List<String> siteIds = siteRepository.findAllSiteKeys();
    for (String siteId : siteIds) {
      cleanSite(siteId);
    }
  }

  /**
   * Find all vpns in site, remove all vlan interface from vpns.
   */
  private void cleanSite(String siteId) {
    List<VpnDO> vpns = vpnRepository.findBySite(siteId);
    if (CollectionUtils.isEmpty(vpns)) {
      return;
    }
    List<VpnDO> toSaveVpns = new ArrayList<>(vpns.size());

    for (VpnDO vpn : vpns) {
      List<String> vpnLocalNetworkIds = vpn.getNetworkList();
      // VPNs without local networks are neither changed nor deleted.
      if (CollectionUtils.isEmpty(vpnLocalNetworkIds)) {
        continue;
      }

      // Ids with no matching network are not returned here, so they stay in the list untouched.
      List<LanNetworkDO> localNetworks = lanNetworkRepository.findByIdIn(vpnLocalNetworkIds);
      for (LanNetworkDO localNetwork : localNetworks) {
        // Only networks whose purpose is exactly "vlan" are removed; a list of a LAN network and a
        // VLAN network keeps just the LAN one.
        if ("vlan".equals(localNetwork.getPurpose())) {
          vpnLocalNetworkIds.remove(localNetwork.getId());
        }
      }
      // A VPN whose networks were all VLAN interfaces is deleted at once rather than saved with an
      // empty list.
      if (CollectionUtils.isEmpty(vpnLocalNetworkIds)) {
        vpnRepository.deleteById(vpn.getId());
        LOGGER.info("delete this vpn item because the local networks only contains vlan interface,"
            + " vpnId :{}, vpnName :{}", vpn.getId(), vpn.getName());
        continue;
      }
      vpn.setNetworkList(vpnLocalNetworkIds);
      toSaveVpns.add(vpn);
    }

    // VPNs that had no VLAN network are also re-saved, unchanged, since every VPN reaching the end
    // of the loop is added.
    vpnRepository.saveAll(toSaveVpns);
  }
}

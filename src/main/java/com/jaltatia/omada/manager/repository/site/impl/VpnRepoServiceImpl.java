/*
 * Removes a site's VPN routing entries and moves users that are embedded in each VPN record of a
 * site into their own user records. The migration reads all VPNs of the site and builds one user
 * record per embedded user, linked to its VPN by id and name. It then empties the VPN's user list
 * and writes both batches at the end. Nothing is written until every user has been built, and the
 * user batch is stored before the emptied VPNs.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.manager.repository.site.VpnRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VpnRepoServiceImpl implements VpnRepoService {
    private static final Logger logger = LoggerFactory.getLogger(VpnRepoServiceImpl.class);

    @Autowired
    OsgStaticRoutingRepository osgStaticRoutingRepository;
    @Autowired
    PolicyRoutingRepository policyRoutingRepository;

    @Autowired
    private VpnUserRepository vpnUserRepository;

    @Autowired
    private VpnRepository vpnRepository;

    @Autowired
    private SiteRepository siteRepository;

    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    @Override
    public void removeVpnConfig(String site) {
        // Only routes and policy routes of interface type 2 or 3 are deleted. Entries of any other
        // type for the site stay.
        osgStaticRoutingRepository.deleteBySiteAndInterfaceType(site, 2);
        osgStaticRoutingRepository.deleteBySiteAndInterfaceType(site, 3);
        policyRoutingRepository.deleteBySiteAndInterfaceType(site, 2);
        policyRoutingRepository.deleteBySiteAndInterfaceType(site, 3);
        return;
    }

    /*
     * 1 let each vpn save their user info to the standalone collection named VpnUserPO
     * 2 clear the embedded user list of each VpnDO
     */
    @Override
    public void migrateVpnUsers(String site) {
        List<VpnDO> vpnConfigs = vpnRepository.findBySite(site);
        // A site with no VPN records returns without any read of the sequence or any write.
        if (CollectionUtils.isEmpty(vpnConfigs)) {
            return;
        }

        // Capacity follows the VPN count only, so the user list grows past it when a VPN has
        // several users.
        List<VpnUserPO> vpnUserPOs = new ArrayList<>(vpnConfigs.size());
        List<VpnDO> vpnDOs = new ArrayList<>(vpnConfigs.size());
        for (VpnDO tmp : vpnConfigs) {
            // VPNs without users are neither migrated nor saved again.
            if (CollectionUtils.isEmpty(tmp.getVpnUsers())) {
                continue;
            }

            String vpnId = tmp.getId();
            String vpnName = tmp.getName();
            for (VPNUserDO vu : tmp.getVpnUsers()) {
                VpnUserPO vpnUserPO = new VpnUserPO();
                vpnUserPO.setId(null);
                vpnUserPO.setSite(site);
                // The sequence repository is called once per user, so a site with three VPNs of
                // two users each draws six entry ids.
                vpnUserPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, vpnUserPO));
                vpnUserPO.setServers(Collections.singletonList(vpnId)); // list has one vpnid only
                // The single VPN name goes in as the server names value, matching the one-element
                // server id list.
                vpnUserPO.setServerNames(vpnName);
                vpnUserPO.setUsername(vu.getUsername());
                vpnUserPO.setPassword(vu.getPassword());
                vpnUserPO.setClientMode(vu.getClientMode());
                vpnUserPO.setMaxConnections(vu.getMaxConnections());
                vpnUserPO.setUserRemoteSubnets(vu.getUserRemoteSubnets());
                vpnUserPOs.add(vpnUserPO);
            }
            // The embedded list is cleared only after all of its users have been copied into new
            // records.
            tmp.setVpnUsers(null);
            vpnDOs.add(tmp);
            logger.debug("remove users in vpn {}, vpnId :{}", vpnName, vpnId);
        }
        // Users are stored before the VPNs are saved with their lists cleared. If the user save
        // throws, the VPN records still hold their embedded users.
        vpnUserRepository.saveAll(vpnUserPOs);
        vpnRepository.saveAll(vpnDOs);
        return;
    }
}

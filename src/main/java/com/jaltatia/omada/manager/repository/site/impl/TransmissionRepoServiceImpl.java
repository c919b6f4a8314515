/*
 * Saves a site's transmission setting and clears it per site. Clearing also deletes the site's
 * static routes, policy routes, port forwarding rules, session limit rules and bandwidth control
 * rules. Each method only delegates to injected repositories, and no state is kept between calls.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.manager.repository.site.TransmissionRepoService;

import org.springframework.beans.factory.annotation.Autowired;

public class TransmissionRepoServiceImpl implements TransmissionRepoService {
    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;

    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;

    @Autowired
    private PortForwardingRepository portForwardingRepository;

    @Autowired
    private TransmissionSettingRepository transmissionSettingRepository;

    @Autowired
    private SessionLimitRuleRepository sessionLimitRuleRepository;

    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    @Override
    public void saveTransmissionSetting(TransmissionSettingDO transmission) {
        // The entity is stored as given, with no checks, and the saved result is discarded.
        transmissionSettingRepository.save(transmission);
        return;
    }

    @Override
    public void deleteTransmissionSetting(String site) {
        // Each repository is cleared by site alone, with no interface-type filter, so every
        // matching record of the site goes. The six deletes run one after another, so an exception
        // in one leaves the later ones unrun and the earlier ones already applied.
        osgStaticRoutingRepository.deleteBySite(site);
        policyRoutingRepository.deleteBySite(site);
        portForwardingRepository.deleteBySite(site);
        transmissionSettingRepository.deleteBySite(site);
        sessionLimitRuleRepository.deleteBySite(site);
        bandwidthCtrlRuleRepository.deleteBySite(site);
        return;
    }
}

/*
 * Stores and reads a site's WAN setting, looked up by site or by gateway MAC. It also clears
 * WAN-related configuration when a site's WAN setup is removed. The delete removes static routes
 * of interface type 0, the site's policy routes, port forwarding, bandwidth control and DDNS
 * records, and turns UPnP off rather than deleting it. A separate reset rebuilds the IPv6 settings
 * so that each WAN port has IPv6 switched off.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.common.constant.OnOffState;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.manager.repository.site.WanSettingRepoService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class WanSettingRepoServiceImpl implements WanSettingRepoService {

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;

    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;

    @Autowired
    private PortForwardingRepository portForwardingRepository;

    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    @Autowired
    private DdnsRepository ddnsRepository;

    @Autowired
    private SiteSettingRepository siteSettingRepository;

    @Override
    public OperationResponse saveWanSetting(InternetDO internet) {
        // Spring's CollectionUtils treats both a null list and an empty list as empty, so either
        // gives a parameter error and nothing is saved.
        if (CollectionUtils.isEmpty(internet.getWanPortSettingList())) {
            return OperationResponse.PARAM_ERROR;
        }
        InternetDO saved = internetSettingRepository.save(internet);
        // The response carries the entity the repository returned from the save, not the argument.
        return new OperationResponse(ErrorCode.OK, saved);
    }

    @Override
    public InternetDO getWanSetting(String site) {
        return internetSettingRepository.findInternetDOBySite(site);
    }

    @Override
    public InternetDO getActiveWanSetting(String mac) {
        return internetSettingRepository.findInternetDOByMac(mac);
    }

    @Override
    public void deleteGatewayWanSetting(String site, String mac) {
        //delete gateway wan settings
        internetSettingRepository.deleteInternetDOBySiteAndMac(site, mac);
    }

    @Override
    public void deleteWanSetting(String site) {
        // Only static routes of interface type 0 are deleted here, while the next four
        // repositories are cleared for the whole site.
        osgStaticRoutingRepository.deleteBySiteAndInterfaceType(site, 0);
        policyRoutingRepository.deleteBySite(site);
        portForwardingRepository.deleteBySite(site);
        bandwidthCtrlRuleRepository.deleteBySite(site);
        ddnsRepository.deleteBySite(site);
        // The UPnP setting is kept but disabled. A site that has no UPnP setting skips this step.
        UpnpSettingDO upnpSettingDO = siteSettingRepository.findByKeyAndSiteAndEntryClass("upnp", site, UpnpSettingDO.class);
        if (upnpSettingDO != null) {
            upnpSettingDO.setEnable(false);
            siteSettingRepository.save(upnpSettingDO);
        }
    }

    @Override
    public void resetWanIpv6Config(String site) {
        InternetDO internet = internetSettingRepository.findInternetDOBySite(site);
        // A site with no WAN setting is left unchanged.
        if (internet == null) {
            return;
        }
        List<WanPortIpv6SettingPO> ipv6Settings = new ArrayList<>();
        // Builds a fresh list, with one entry per WAN port. For example, ports [1, 2] give two
        // entries with port ids 1 and 2, both OFF. Any earlier IPv6 values are replaced, not
        // merged.
        for (Integer wanPort : internet.getWanPorts()) {
            WanPortIpv6SettingPO ipv6Setting = new WanPortIpv6SettingPO();
            ipv6Setting.setPortId(wanPort);
            ipv6Setting.setEnable(OnOffState.OFF);
            ipv6Settings.add(ipv6Setting);
        }
        internet.setWanPortIpv6Settings(ipv6Settings);
        internetSettingRepository.save(internet);
        return;
    }
}

/*
 * Upgrades stored wired network data during the 4.2 compatibility step. init() looks the four
 * repositories up by bean name, and upgrade() then makes three passes over all sites' data. LAN
 * networks get a fresh default IPv6 configuration and, when their portal is enabled, the id of
 * their site's portal setting. LAN profiles without spanning tree get loopback detection turned
 * on. Internet settings get one default IPv6 entry for each WAN port.
 */
package com.jaltatia.omada.service.site.wirednetwork.compatible;

import com.jaltatia.omada.common.constant.LanConstant;
import com.jaltatia.omada.common.constant.WanConstant;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiredNetworkCompatTask extends CompatibleBase {
    private final static Logger logger = LoggerFactory.getLogger(WiredNetworkCompatTask.class);

    private LanNetworkRepository lanNetworkRepository;
    private LanProfileRepository lanProfileRepository;
    private InternetSettingRepository internetSettingRepository;
    private PortalSettingRepository portalSettingRepository;

    public WiredNetworkCompatTask(CompatibilityContext context) {
        super(context);
    }

    /**
     * Beans are fetched by name rather than injected, so these fields are only set once init() has
     * run; upgrade() depends on them.
     */
    @Override
    protected void init() {
        lanNetworkRepository = (LanNetworkRepository) SpringContextHolder.getBean("lanNetworkRepository");
        lanProfileRepository = (LanProfileRepository) SpringContextHolder.getBean("lanProfileRepository");
        internetSettingRepository = (InternetSettingRepository) SpringContextHolder.getBean("internetSettingRepository");
        portalSettingRepository = (PortalSettingRepository) SpringContextHolder.getBean("portalSettingRepository");
    }

    public void upgrade() {
        List<PortalSettingPO> portalSettingPOs = CollectionConverter.toList(portalSettingRepository.findAll());
        // Stays null when no portal settings exist; the portal check in the loop below treats null
        // as empty.
        Map<String, String> siteIdMaps = null;
        if (!CollectionUtils.isEmpty(portalSettingPOs)) {
            // Maps each site to one portal setting id; when a site has several, the merge function
            // keeps the first, e.g. two settings "p1" and "p2" for site "s1" give s1→p1.
            siteIdMaps = portalSettingPOs.stream().collect(Collectors.toMap(PortalSettingPO::getSite, PortalSettingPO::getId,
                    (existing, replacement) -> existing));
        }

        for (LanNetworkDO lanNetwork : lanNetworkRepository.findAll()) {
            // A new IPv6 configuration replaces whatever the network held before, with only the
            // enable flag set to the default.
            LanNetworkIpv6ConfigPO lanNetworkIpv6ConfigPO = new LanNetworkIpv6ConfigPO();
            lanNetworkIpv6ConfigPO.setEnable(LanConstant.DEFAULT_IPV6_ENABLE);
            lanNetwork.setLanNetworkIpv6Config(lanNetworkIpv6ConfigPO);
            // Boolean.TRUE.equals treats a null portal flag as disabled. If the network's site has
            // no entry in the map, get returns null and the portal id is set to null.
            if (Boolean.TRUE.equals(lanNetwork.getPortalEnable()) && !CollectionUtils.isEmpty(siteIdMaps)) {
                lanNetwork.setPortalId(siteIdMaps.get(lanNetwork.getSite()));
            }
            // Each network is saved whether or not its portal id changed, so the IPv6
            // configuration is always stored.
            lanNetworkRepository.save(lanNetwork);
        }

        for (LanProfileDO lanProfile : lanProfileRepository.findAll()) {
            // A null spanning-tree flag counts as disabled; profiles with spanning tree on are
            // left as they are and not saved.
            if (lanProfile.getSpanningTreeEnable() == null || Boolean.FALSE.equals(lanProfile.getSpanningTreeEnable())) {
                logger.info("open lanProfile ldp to compatible 4.2. which lanProfile name is {}, site is {}.", lanProfile.getName(), lanProfile.getSite());
                lanProfile.setLoopbackDetectEnable(true);
                lanProfileRepository.save(lanProfile);
            }
        }

        for (InternetDO internet : internetSettingRepository.findAll()) {
            // A new list replaces any existing IPv6 settings, with one entry per WAN port number;
            // for example, ports 1 and 2 give two entries with port ids 1 and 2, both set to the
            // default enable value.
            List<WanPortIpv6SettingPO> wanPortIpv6Settings = new ArrayList<>();
            for (Integer portNum : internet.getWanPorts()) {
                WanPortIpv6SettingPO wanPortIpv6Setting = new WanPortIpv6SettingPO();
                wanPortIpv6Setting.setPortId(portNum);
                wanPortIpv6Setting.setEnable(WanConstant.DEFAULT_IPV6_ENABLE);
                wanPortIpv6Settings.add(wanPortIpv6Setting);
            }
            internet.setWanPortIpv6Settings(wanPortIpv6Settings);
            internetSettingRepository.save(internet);
        }
    }
}

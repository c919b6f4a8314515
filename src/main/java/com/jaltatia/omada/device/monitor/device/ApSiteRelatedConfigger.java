/*
 * Sets the site-dependent fields of an ApDO in memory, and neither method saves the AP.
 * resetApSiteConfig clears location, WLAN, SSID overrides and the mvlan fields.
 * applySiteConfigToAp fills the same fields from the site's primary WLAN group, its SSID list and
 * its primary LAN network. ssidRepoService is not injected, so setSsidRepoService must be called
 * before applySiteConfigToAp.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@KeepClassNameAndSetter
public class ApSiteRelatedConfigger {
    private static final Logger logger = LoggerFactory.getLogger(ApSiteRelatedConfigger.class);

    @Autowired
    @Lazy
    private WlanGroupRepository wlanGroupRepo;

    @Autowired
    @Lazy
    private LanNetworkRepository lanNetworkRepo;

    /**
     * Filled only through setSsidRepoService and null until then.
     */
    private SsidRepoService ssidRepoService;

    public void resetApSiteConfig(ApDO apDO) {
        apDO.setLocation(null);
        apDO.setWlanId(null);
        apDO.setWlanName(null);
        apDO.setSsidOverrides(null);
        // mvlan is switched off with false rather than null, so the flag stays non-null after a
        // reset.
        apDO.setMvlanEnable(false);
        apDO.setMvlanNetworkId(null);
    }

    public void applySiteConfigToAp(String siteId, ApDO apDO) {
        // Location is always cleared on a site change and is not taken from the site.
        apDO.setLocation(null);

        WlanGroupDO wlanGroupDO = wlanGroupRepo.findBySiteAndPrimary(siteId, true);
        if (wlanGroupDO != null) {
            apDO.setWlanId(wlanGroupDO.getWlanId());
            apDO.setWlanName(wlanGroupDO.getName());
        } else {
            logger.error("Failed to getDefWlanGroupOfCurrentSite for ap {}", apDO.getMac());
        }

        List ssidDOS = ssidRepoService.listSsids(siteId);
        // A null SSID list clears the overrides, while an empty list is still passed to
        // ApUtils.toSsidOverrides.
        if (ssidDOS != null) {
            apDO.setSsidOverrides(ApUtils.toSsidOverrides(ssidDOS));
        } else {
            apDO.setSsidOverrides(null);
        }

        apDO.setMvlanEnable(false);
        // The primary LAN network lookup is used directly, so the site is expected to have one
        // when this runs.
        apDO.setMvlanNetworkId(lanNetworkRepo.findBySiteAndPrimary(siteId, true).getId());
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }
}

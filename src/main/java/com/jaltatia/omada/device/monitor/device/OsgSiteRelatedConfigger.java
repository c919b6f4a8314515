/*
 * Changes gateway settings on a site move. Two methods only clear the gateway location.
 * applySiteWanConfig also moves the old site's internet setting to the new site, saves it and
 * hands its WAN ports to OsgMtrService. osgMtrService is set only through its setter and must be
 * set before a move whose old site has an internet setting.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@KeepClassNameAndSetter
public class OsgSiteRelatedConfigger {
    private static final Logger logger = LoggerFactory.getLogger(OsgSiteRelatedConfigger.class);

    @Autowired
    @Lazy
    private InternetSettingRepository internetSettingRepo;

    private OsgMtrService osgMtrService;

    public void resetGatewayLocation(GatewayDO gatewayDO) {
        gatewayDO.setLocation(null);
    }

    /**
     * Same effect as resetGatewayLocation: only location is set to null.
     */
    public void clearGatewayLocation(GatewayDO gatewayDO) {
        gatewayDO.setLocation(null);
    }

    public void applySiteWanConfig(String oldSite, String newSite, GatewayDO gatewayDO) {
        gatewayDO.setLocation(null);

        InternetDO internetDO = internetSettingRepo.findInternetDOBySite(oldSite);
        // With no internet setting on the old site, only the location is cleared and no ports are
        // applied.
        if (internetDO != null) {
            internetDO.setSite(newSite);

            // The setting is saved under newSite before applyGatewayPorts gets newSite and the
            // same WAN port list.
            internetSettingRepo.save(internetDO);

            osgMtrService.applyGatewayPorts(newSite, gatewayDO, internetDO.getWanPorts());
        }
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }
}

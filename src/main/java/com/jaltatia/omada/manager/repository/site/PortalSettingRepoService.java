package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;

/**
 * Portal settings per site. The BySsid and ByVlan checks find the portal bound to an SSID or a
 * wired network and answer with that portal's enable flag.
 */
public interface PortalSettingRepoService {
    boolean hasPortalSetting(String siteId, String portalSettingId);

    boolean hasPortalSettingBySsid(String siteId, String apMac, String ssidName);

    PortalSettingPO getPortalSetting(String siteId, String id);

    PortalSettingPO savePortalSetting(PortalSettingPO portalSetting);

    void deletePortalSetting(PortalSettingPO portalSetting);

    void deleteSitePortalSettings(String siteId);

    List<PortalSettingPO> listPortalSettings(String siteId);

    List<PortalSettingPO> listAllPortalSettings();

    boolean hasPortalSettingByVlan(String siteId, Integer vlan);

    /**
     * Hotspot portal settings of the site whose enabled types contain the given hotspot auth type.
     */
    List<PortalSettingPO> listHotspotPortalSettings(String siteId, Integer hotspotAuthType);
}

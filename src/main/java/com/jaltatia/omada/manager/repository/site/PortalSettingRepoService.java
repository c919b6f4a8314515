package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;

/**
 * Portal settings per site. The Except form of the name check takes an id to leave out, so a
 * setting can keep its own name.
 */
public interface PortalSettingRepoService {
    boolean hasPortalSetting(String siteId, String name);

    boolean hasPortalSettingExcept(String siteId, String name, String excludeId);

    PortalSettingPO getPortalSetting(String siteId, String id);

    PortalSettingPO savePortalSetting(PortalSettingPO portalSetting);

    void updatePortalSetting(PortalSettingPO portalSetting);

    void deleteSitePortalSettings(String siteId);

    List<PortalSettingPO> listPortalSettings(String siteId);

    List<PortalSettingPO> listAllPortalSettings();

    boolean hasPortalSettingByVlan(String siteId, Integer vlan);

    /**
     * Hotspot portal settings of the site whose enabled types contain the given hotspot auth type.
     */
    List<PortalSettingPO> listHotspotPortalSettings(String siteId, Integer hotspotAuthType);
}

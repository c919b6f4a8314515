package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;
import java.util.Map;

public interface PortalSettingService {
    /**
     * The SSID and LAN network id lists are passed alongside the setting on both update and create.
     */
    OperationResponse updatePortalSetting(String siteId, PortalSettingPO portalSetting,
                                  List<String> ssidIdList, List<String> lanNetworkIdList);

    OperationResponse createPortalSetting(String siteId, PortalSettingPO portalSetting,
                                    List<String> ssidIdList, List<String> lanNetworkIdList);

    /**
     * Site-wide operations below take only the site id, while per-portal operations take both site
     * and portal id.
     */
    OperationResponse deletePortalSetting(String siteId, String portalId);
    /**
     * 列出同site所有portal
     *
     * @param site site
     */
    OperationResponse getPortalSettings(String site);

    OperationResponse getHotspotPortalSettings(String site);

    OperationResponse getVoucherPortalSettings(String site);

    OperationResponse getLocalUserPortalSettings(String site);

    PortalSettingPO findPortalSetting(String siteId, String portalId);

    /**
     * The SSID, VLAN and AP variants find the portal bound to that SSID, network or AP SSID.
     */
    PortalSettingPO findPortalSettingBySsid(String siteId, String wlanId, String ssidId);

    PortalSettingPO findPortalSettingByVlan(String site, Integer vlan);

    PortalSettingPO findPortalSettingByApSsidOrVlan(String siteId, String apMac, String ssidName, Integer vlan);

    Map<String, String> getPortalSettingNames(String siteId);

}

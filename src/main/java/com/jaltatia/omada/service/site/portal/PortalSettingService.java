package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;
import java.util.Map;

public interface PortalSettingService {
    /**
     * The SSID and LAN network id lists are passed alongside the setting on both save and create.
     */
    OperationResponse savePortalSetting(String siteId, PortalSettingPO portalSetting,
                                  List<String> ssidIdList, List<String> lanNetworkIdList);

    OperationResponse createPortalSetting(String siteId, PortalSettingPO portalSetting,
                                    List<String> ssidIdList, List<String> lanNetworkIdList);

    /**
     * Site-wide operations below take only the site id, while per-portal operations take both site
     * and portal id.
     */
    OperationResponse enablePortal(String siteId, String portalId);
    /**
     * 删除同site所有portal
     *
     * @param site site
     */
    OperationResponse deletePortalSetting(String site);

    OperationResponse enablePortalSite(String site);

    OperationResponse disablePortal(String site);

    OperationResponse resetPortal(String site);

    PortalSettingPO findPortalSetting(String siteId, String portalId);

    /**
     * The login page URL and auth type variants add criteria beyond the site and portal id.
     */
    PortalSettingPO findPortalSettingBySite(String siteId, String portalId, String loginPageUrl);

    PortalSettingPO findPortalSettingByType(String site, Integer type);

    PortalSettingPO findPortalSettingByIdAndType(String siteId, String portalId, String loginPageUrl, Integer authType);

    Map<String, String> getPortalSettingNames(String siteId);

}

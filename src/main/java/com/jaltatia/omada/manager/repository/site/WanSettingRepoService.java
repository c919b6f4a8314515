/*
 * Contract for a site's WAN setting: saving returns an OperationResponse, lookups go by site id or
 * by MAC, and deletion works per site or per MAC within a site.
 */
package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;

public interface WanSettingRepoService {

    OperationResponse saveWanSetting(InternetDO internetDO);

    InternetDO getWanSetting(String siteId);

    InternetDO getActiveWanSetting(String mac);

    void deleteGatewayWanSetting(String siteId, String mac);

    void deleteWanSetting(String siteId);

    void resetWanIpv6Config(String siteId);
}

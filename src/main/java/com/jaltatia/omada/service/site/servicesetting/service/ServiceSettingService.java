package com.jaltatia.omada.service.site.servicesetting.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.List;

/**
 * DDNS settings of a site, plus follow-up work when a LAN network changes.
 */
public interface ServiceSettingService {
    /**
     * Add DDNS service setting
     */
    OperationResponse addDdnsSetting(DdnsDO ddnsDO);

    /**
     * Update DDNS service setting
     */
    OperationResponse updateDdnsSetting(DdnsDO ddnsDO);

    /**
     * Delete DDNS service setting
     * @param siteId site id
     * @param ddnsId ddns service setting id
     */
    OperationResponse deleteDdnsSetting(String siteId, String ddnsId);

    /**
     * Remove a removed LAN network from the UPnP setting
     * @param lanNetworkDO
     */
    void onLanNetworkRemoved(LanNetworkDO lanNetworkDO);

    /**
     * oldNetID and newNetID are passed as separate lists of network ids for the site.
     */
    void updateNetworkIds(String siteId, List<Integer> oldNetID, List<Integer> newNetID);
}

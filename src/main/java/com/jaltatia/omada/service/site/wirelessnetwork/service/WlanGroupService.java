package com.jaltatia.omada.service.site.wirelessnetwork.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;

import java.util.Set;

/**
 * WLAN group operations. A WLAN group is addressed by site id and wlanId rather than by record id.
 */
public interface WlanGroupService {

    /**
     * add a wlan group
     */
    OperationResponse addWlanGroup(WlanGroupDO wlanGroupDO, String siteId);

    /**
     * edit a wlan group
     */
    OperationResponse updateWlanGroup(WlanGroupDO wlanGroupDO, String siteId, String wlanId);

    /**
     * delete a wlan group
     */
    OperationResponse deleteWlanGroup(String siteId, String wlanId);

    /**
     * list the macs of all aps of a wlan group
     */
    Set<String> listMacs(String siteId, String wlanId);

}

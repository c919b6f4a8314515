package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.List;

/**
 * SSID persistence scoped by site id. Single lookups use the WLAN group id and the SSID id or name,
 * or the wlan index, and return one SsidDO.
 */
public interface SsidRepoService {

    List<SsidDO> listAllSsids();

    SsidDO getSsid(String siteId, String wlanId, String ssidId);

    SsidDO getSsidByIndex(String siteId, Integer wlanIndex);

    List<SsidDO> listSsids(String siteId);

    List<SsidDO> listSsidsByWlanId(String siteId, String wlanId);

    void deleteSsids(String siteId);

    void deleteSsidsByWlanId(String wlanId);

    SsidDO findSsid(String siteId, String wlanId, String ssidName);

    List<SsidDO> listPrimaryWlanGroupSsids(String siteId);

    List<SsidDO> listSsidsBySchedule(String siteId, String scheduleId);

    List<SsidDO> listSsidsByMacFilter(String siteId, String macFilterId);

    SsidDO getSsidByAp(String ssidName, ApDO apDO);

    String getSsidPortalId(String siteId, String wlanId, String ssidName);

}

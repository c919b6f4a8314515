package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.List;

/**
 * SSID persistence scoped by site id. Single lookups use band and SSID name, or the wlan index,
 * and return one SsidDO.
 */
public interface SsidRepoService {

    List<SsidDO> listAllSsids();

    SsidDO getSsid(String siteId, String deviceBand, String ssidName);

    SsidDO getSsidByIndex(String siteId, Integer wlanIndex);

    List<SsidDO> listSsids(String siteId);

    List<SsidDO> listSsidsByBand(String siteId, String band);

    void deleteSsids(String siteId);

    void resetSsids(String siteId);

    SsidDO findSsid(String siteId, String releaseBand, String ssidName);

    List<SsidDO> listEnabledSsids(String siteId);

    List<SsidDO> listSsidsByType(String siteId, String deviceBand);

    List<SsidDO> listSsidsByGroup(String siteId, String band);

    SsidDO getSsidByAp(String siteId, ApDO apDO);

    String getSsidKey(String site, String band, String ssidName);

}

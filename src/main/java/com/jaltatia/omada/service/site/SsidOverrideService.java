/*
 * Queries and toggles per-device SSID overrides keyed by an SsidDO and a device MAC, and looks up
 * SSIDs by site and name.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.List;

public interface SsidOverrideService {

    boolean hasSsidOverride(SsidDO ssidDO, String mac);

    boolean enableSsidOverride(SsidDO ssidDO, String mac);

    boolean disableSsidOverride(SsidDO ssidDO, String mac);

    SsidOverrideDO getSsidOverride(SsidDO ssidDO);

    List<SsidOverrideDO> getSsidOverrides(List<SsidDO> ssidDOList);

    boolean isSsidOverridden(String siteId, String ssidName, String mac);

    SsidDO getSsid(String siteId, String ssidName);

    /**
     * Resolving the SSID for an AP also takes the support24GZone flag alongside the site id and
     * the AP.
     */
    SsidDO getSsidForAp(boolean support24GZone, String siteId, ApDO apDO);
}

package com.jaltatia.omada.service.site.authentication.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;

/**
 * Site-level MAC authentication settings, stored once per site under the key "macAuth".
 */
public interface MacAuthService {

    /**
     * update mac authentication
     */
    OperationResponse updateMacAuth(String siteId, MacAuthDO request);

    /**
     * only remove the ssid from the macAuth ssid list and save it
     */
    void removeSsidFromMacAuth(String siteId, String ssidId);
}

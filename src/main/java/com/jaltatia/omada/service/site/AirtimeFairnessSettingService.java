/*
 * Site setting service for AirtimeFairnessSettingDO. It adds a setter that takes both the global
 * and the per-SSID airtime fairness switches for one site.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;

public interface AirtimeFairnessSettingService extends BaseSiteSettingService<AirtimeFairnessSettingDO> {

    OperationResponse setAirtimeFairness(String siteId, boolean airtimeFairnessEnabled, boolean airtimeFairnessPerSsidEnabled);
}

/*
 * Site setting service for BandSteeringDO with one setter covering all band steering fields.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;

public interface BandSteeringService extends BaseSiteSettingService<BandSteeringDO> {

    /**
     * The three Integer arguments are boxed and may be null; the two boolean switches are
     * primitives and always present.
     */
    OperationResponse setBandSteering(String siteId, boolean bandSteerEnabled, Integer connectionThrsEnabled,
                                      Integer connectionThrsRssi, Integer connectionDiffRssi, boolean connectDiffEnabled);
}

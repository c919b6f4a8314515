/*
 * Roaming setting service that adds a full setter and a boolean check of whether roaming is on for
 * a site.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;

public interface RoamingSettingService extends BaseSiteSettingService<RoamingSettingDO> {

    /**
     * The four feature switches are boxed Booleans that may be null, while newParamsEnabled must
     * always be given.
     */
    OperationResponse setRoamingSetting(String siteId, Boolean fastRoamingEnabled, Boolean fastRoamingSensitivity,
                                        Boolean force11kenabled, Boolean force11vEnabled, boolean newParamsEnabled);

    boolean isRoamingEnabled(String siteId);
}

/*
 * Stores a site's automatic-upgrade switch. modifySetting (which treats a null flag as false) and
 * setAutoUpgrade both go through applyAutoUpgrade. It writes only when the requested flag differs
 * from the stored one. Nothing is sent to devices here, so notify has no effect on the result.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AutoUpgradeSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;
import com.jaltatia.omada.service.site.AutoUpgradeSettingService;

public class AutoUpgradeSettingServiceImpl extends BaseSiteSettingServiceAdaptor<AutoUpgradeSettingDO>
        implements AutoUpgradeSettingService {

    public AutoUpgradeSettingServiceImpl() {
        this.settingKey = "autoUpgrade";
        this.doClass = AutoUpgradeSettingDO.class;
        this.voClass = AutoUpgradeSettingVO.class;
    }

    @Override
    public OperationResponse modifySetting(String siteId, AutoUpgradeSettingDO autoUpgrade, boolean notify) {

        return applyAutoUpgrade(siteId, Boolean.TRUE.equals(autoUpgrade.getEnable()));
    }

    @Override
    public OperationResponse setAutoUpgrade(String siteId, boolean enable) {

        return applyAutoUpgrade(siteId, enable);
    }

    private OperationResponse applyAutoUpgrade(String siteId, boolean enable) {

        AutoUpgradeSettingDO ausdo = getSetting(siteId);

        // The boolean is boxed for the comparison; for example, stored true with request true
        // returns without saving.
        if (ausdo.getEnable().equals(enable)) {
            return OperationResponse.SUCCESS;
        }

        ausdo.setEnable(enable);
        siteSettingRepoService.saveSetting(ausdo);

        return OperationResponse.SUCCESS;
    }
}

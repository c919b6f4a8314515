/*
 * Stores the site-wide advanced-feature switch. When the switch is turned off, it first turns off
 * roaming, band steering and airtime fairness through their own services. Those three services are
 * injected through setters and must be set before modifySetting runs. The stored setting is then
 * loaded, its enable flag is overwritten, and it is saved. An audit log entry is written only when
 * the switch goes from off to on.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AdvancedFeatureVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.service.site.AdvancedFeatureService;
import com.jaltatia.omada.service.site.AirtimeFairnessSettingService;
import com.jaltatia.omada.service.site.BandSteeringService;
import com.jaltatia.omada.service.site.RoamingSettingService;

public class AdvancedFeatureServiceImpl extends BaseSiteSettingServiceAdaptor<AdvancedFeatureDO>
        implements AdvancedFeatureService {

    private RoamingSettingService roamingSettingService;

    private BandSteeringService bandSteeringService;

    private AirtimeFairnessSettingService airtimeFairnessSettingService;

    /**
     * Fills in the key and classes that the base adaptors use; getSettingClass returns voClass.
     */
    public AdvancedFeatureServiceImpl() {

        this.settingKey = "advancedFeature";
        this.voClass = AdvancedFeatureVO.class;
        this.doClass = AdvancedFeatureDO.class;
    }

    @Override
    public OperationResponse modifySetting(String siteId, AdvancedFeatureDO advancedFeature, boolean notify) {

        // A null flag counts as false, so a request without a flag disables every dependent
        // feature.
        boolean enable = Boolean.TRUE.equals(advancedFeature.getEnable());
        if (!enable) {
            // Passing false gets past each dependent's PARAM_ERROR guard, which only rejects
            // enabling while this switch is off; the responses of these three calls are ignored.
            roamingSettingService.setRoamingSetting(siteId, false, null, null, null, notify);
            bandSteeringService.setBandSteering(siteId, false, null, null, null, notify);
            airtimeFairnessSettingService.setAirtimeFairness(siteId, false, notify);
        }

        AdvancedFeatureDO storedAdvancedFeature = getSetting(siteId);
        // Logs only on an off-to-on change: stored false with request true logs, while stored true
        // with request true does not.
        if (!storedAdvancedFeature.getEnable() && enable) {

            OmadaLogger.log(siteId, LogEnum.ADV_FEA_EN, ControllerMode.getCurrentUserName(),
                    ControllerMode.getCurrentUserIp());
        }

        // The setting is saved even when the flag did not change.
        storedAdvancedFeature.setEnable(enable);
        siteSettingRepoService.saveSetting(storedAdvancedFeature);

        return OperationResponse.SUCCESS;
    }

    public void setRoamingSettingService(RoamingSettingService roamingSettingService) {
        this.roamingSettingService = roamingSettingService;
    }

    public void setBandSteeringService(BandSteeringService bandSteeringService) {
        this.bandSteeringService = bandSteeringService;
    }

    public void setAirtimeFairnessSettingService(AirtimeFairnessSettingService airtimeFairnessSettingService) {
        this.airtimeFairnessSettingService = airtimeFairnessSettingService;
    }
}

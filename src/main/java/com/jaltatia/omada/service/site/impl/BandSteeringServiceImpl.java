/*
 * Stores a site's band steering switch and its three thresholds, and can push the encoded setting
 * to the site's access points. Both public methods go through applyBandSteering. It refuses to
 * enable while advanced features are off, skips requests that change nothing, and requires all
 * thresholds when enabling. It then saves and, if asked, sends. AdvancedFeatureServiceImpl calls
 * setBandSteering with false and null thresholds, and this path accepts that because disabling
 * needs no thresholds.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.BandSteeringVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.eap.BandSteering;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.service.site.AdvancedFeatureService;
import com.jaltatia.omada.service.site.BandSteeringService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandSteeringServiceImpl extends BaseSiteSettingServiceAdaptor<BandSteeringDO> implements
        BandSteeringService {

    public BandSteeringServiceImpl() {

        this.settingKey = "bandSteering";
        this.doClass = BandSteeringDO.class;
        this.voClass = BandSteeringVO.class;
    }

    private static final Logger logger = LoggerFactory.getLogger(BandSteeringServiceImpl.class);

    private AdvancedFeatureService advancedFeatureService;

    private ApSetMsgService apSetMsgService;

    @Override
    public OperationResponse modifySetting(String siteId, BandSteeringDO bandSteering, boolean notify) {

        return applyBandSteering(siteId, Boolean.TRUE.equals(bandSteering.getEnable()),
                bandSteering.getConnectionThreshold(), bandSteering.getDifferenceThreshold(), bandSteering.getMaxFailures(), notify);
    }

    @Override
    public OperationResponse setBandSteering(String siteId, boolean enable, Integer connectionThreshold, Integer differenceThreshold, Integer maxFailures, boolean notify) {

        return applyBandSteering(siteId, enable, connectionThreshold, differenceThreshold, maxFailures, notify);
    }

    private OperationResponse applyBandSteering(String siteId, boolean enable, Integer connectionThreshold, Integer differenceThreshold, Integer maxFailures, boolean notify) {

        // Only enabling is blocked; a disable request passes whatever the advanced-feature switch
        // says.
        if (!Boolean.TRUE.equals(advancedFeatureService.getSetting(siteId).getEnable())
                && enable) {
            return OperationResponse.PARAM_ERROR;
        }

        BandSteeringDO bandSteering = getSetting(siteId);

        //band steering 无变化
        if (bandSteering.getEnable().equals(enable)) {
            //disable情况下，直接返回
            if (!enable) {
                return OperationResponse.SUCCESS;
            }

            //enable情况下，如果相关参数无变化，直接返回
            if (Objects.equals(bandSteering.getConnectionThreshold(), connectionThreshold)
                    && Objects.equals(bandSteering.getDifferenceThreshold(), differenceThreshold)
                    && Objects.equals(bandSteering.getMaxFailures(), maxFailures)) {
                return OperationResponse.SUCCESS;
            }
        }

        // The flag is set before the threshold check, but a failing check returns before
        // saveSetting.
        bandSteering.setEnable(enable);
        // When disabling, the stored thresholds are kept as they are.
        if (enable) {
            // All three thresholds are required when enabling, even if the stored record already
            // has values.
            if (connectionThreshold == null || differenceThreshold == null || maxFailures == null) {
                return OperationResponse.PARAM_ERROR;
            }

            bandSteering.setConnectionThreshold(connectionThreshold);
            bandSteering.setDifferenceThreshold(differenceThreshold);
            bandSteering.setMaxFailures(maxFailures);
        }

        siteSettingRepoService.saveSetting(bandSteering);

        if (notify) {
            // Encoded from the saved object, so a disable message still carries the kept
            // thresholds.
            BandSteering steering = SiteSettingEncoder.buildBandSteering(bandSteering);
            apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_BAND_STEERING, steering);
        }
        return OperationResponse.SUCCESS;
    }

    public void setAdvancedFeatureService(AdvancedFeatureService advancedFeatureService) {
        this.advancedFeatureService = advancedFeatureService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}

/*
 * Stores per-band airtime fairness flags for a site and can push them to access points. The push
 * goes inside a wireless advanced config that also carries the beacon control values. Both public
 * entry points go through applyAirtimeFairness. Enabling either band returns PARAM_ERROR while the
 * site's advanced-feature switch is off, but disabling both bands is always accepted. The
 * advanced-feature service and the AP message service are injected through setters.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AirtimeFairnessSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessAdvConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.service.site.AdvancedFeatureService;
import com.jaltatia.omada.service.site.AirtimeFairnessSettingService;

public class AirtimeFairnessSettingServiceImpl extends
        BaseSiteSettingServiceAdaptor<AirtimeFairnessSettingDO> implements AirtimeFairnessSettingService {

    private AdvancedFeatureService advancedFeatureService;

    private ApSetMsgService apSetMsgService;

    public AirtimeFairnessSettingServiceImpl() {
        this.settingKey = "airtimeFairness";
        this.doClass = AirtimeFairnessSettingDO.class;
        this.voClass = AirtimeFairnessSettingVO.class;
    }

    @Override
    public OperationResponse setAirtimeFairness(String siteId, boolean enable, boolean notify) {

        // One flag drives both bands, so true enables 2g and 5g together.
        return applyAirtimeFairness(siteId, enable, enable, notify);
    }

    @Override
    public OperationResponse modifySetting(String siteId, AirtimeFairnessSettingDO airtimeFairness, boolean notify) {

        // Null band flags are treated as false.
        return applyAirtimeFairness(siteId, Boolean.TRUE.equals(airtimeFairness.getEnable2g()),
                Boolean.TRUE.equals(airtimeFairness.getEnable5g()), notify);
    }

    private OperationResponse applyAirtimeFairness(String siteId, boolean enable2g, boolean enable5g, boolean notify) {

        // For example, with advanced features off, enable2g=false and enable5g=true returns
        // PARAM_ERROR, while both false passes and is saved.
        if (!Boolean.TRUE.equals(advancedFeatureService.getSetting(siteId).getEnable())
                && (enable2g || enable5g)) {
            return OperationResponse.PARAM_ERROR;
        }

        AirtimeFairnessSettingDO airtimeFairness = getSetting(siteId);
        airtimeFairness.setEnable2g(enable2g);
        airtimeFairness.setEnable5g(enable5g);
        // Saved before any message is sent, even when the flags did not change.
        siteSettingRepoService.saveSetting(airtimeFairness);

        if (notify) {
            // Each AP config bundles the fairness flag with beacon interval, DTIM period,
            // fragmentation and RTS thresholds, so the stored beacon control values are read to
            // rebuild full configs. The first argument 0 goes with the 2g values and 1 with the 5g
            // values.
            BeaconControlDO bcdo = siteSettingRepoService.getBeaconControlSetting(siteId);
            WirelessAdvConfig config = SiteSettingEncoder.buildWirelessAdvConfigFromValues(0, bcdo.getBeaconInterval2g(),
                    bcdo.getDtimPeriod2g(), bcdo.getFragmentationThreshold2g(), bcdo.getRtsThreshold2g(), enable2g);
            WirelessAdvConfig config1 = SiteSettingEncoder.buildWirelessAdvConfigFromValues(1, bcdo.getBeaconInterval5g(),
                    bcdo.getDtimPeriod5g(), bcdo.getFragmentationThreshold5g(), bcdo.getRtsThreshold5g(), enable5g);
            // Both bands are sent whenever notify is set, whichever flag changed.
            apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_WIRELESS_ADV_2G, config);
            apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_WIRELESS_ADV_5G, config1);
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

/*
 * Stores a site's per-band beacon control values (beacon interval, DTIM period, fragmentation and
 * RTS thresholds) and can push them to access points as wireless advanced configs. Any change is
 * refused with ADVANCED_FEATURE_DISABLED while the advanced-feature switch is off. Each band is
 * compared with its stored values separately, and only a changed band must be complete, gets
 * written and is sent. Each config also carries that band's current airtime fairness flag, the
 * same pairing AirtimeFairnessSettingServiceImpl uses when it rebuilds these configs.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.BeaconControlVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessAdvConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.service.site.AdvancedFeatureService;
import com.jaltatia.omada.service.site.BeaconControlService;

import java.util.Objects;

public class BeaconControlServiceImpl extends BaseSiteSettingServiceAdaptor<BeaconControlDO>
        implements BeaconControlService {

    private AdvancedFeatureService advancedFeatureService;

    private ApSetMsgService apSetMsgService;

    public BeaconControlServiceImpl() {

        this.settingKey = "beaconControl";
        this.doClass = BeaconControlDO.class;
        this.voClass = BeaconControlVO.class;
    }

    @Override
    public OperationResponse modifySetting(String siteId, BeaconControlDO beaconControl, boolean notify) {

        // Unlike the other dependent services, this blocks every request while the switch is off,
        // including requests that would change nothing.
        if (!Boolean.TRUE.equals(advancedFeatureService.getSetting(siteId).getEnable())) {
            return new OperationResponse(ErrorCode.ADVANCED_FEATURE_DISABLED);
        }

        BeaconControlDO storedBeaconControl = getSetting(siteId);

        //2g与5g的参数可以分别设置，需要判断2g、5g的相关参数是否修改
        boolean update2g = !is2gSettingEqual(storedBeaconControl, beaconControl);
        // For example, a request that differs only in 5g fields gives update2g false and update5g
        // true. A request with null 2g fields against non-null stored ones counts as a 2g change
        // and later fails with PARAM_ERROR.
        boolean update5g = !is5gSettingEqual(storedBeaconControl, beaconControl);
        WirelessAdvConfig config2g = null;
        WirelessAdvConfig config5g = null;
        // Neither band differs, so nothing is saved or sent.
        if (!update2g && !update5g) {
            return OperationResponse.SUCCESS;
        }

        // The config carries the fairness flag along with the beacon values, so the stored flags
        // are read; a missing record gives false for both bands.
        AirtimeFairnessSettingDO airtimeFairness = siteSettingRepoService.getAirtimeFairnessSetting(siteId);
        boolean enable2g = airtimeFairness != null && Boolean.TRUE.equals(airtimeFairness.getEnable2g());
        boolean enable5g = airtimeFairness != null && Boolean.TRUE.equals(airtimeFairness.getEnable5g());
        //2g相关参数有变化，更新并准备encode
        if (update2g) {

            // All four 2g values are required once 2g differs; a partial update returns before
            // anything is saved.
            if (beaconControl.getBeaconInterval2g() == null
                    || beaconControl.getDtimPeriod2g() == null
                    || beaconControl.getFragmentationThreshold2g() == null
                    || beaconControl.getRtsThreshold2g() == null) {

                return OperationResponse.PARAM_ERROR;
            }

            storedBeaconControl.setBeaconInterval2g(beaconControl.getBeaconInterval2g());
            storedBeaconControl.setDtimPeriod2g(beaconControl.getDtimPeriod2g());
            storedBeaconControl.setFragmentationThreshold2g(beaconControl.getFragmentationThreshold2g());
            storedBeaconControl.setRtsThreshold2g(beaconControl.getRtsThreshold2g());
            // Built from the request values, which match what was just copied into the stored
            // object.
            config2g = SiteSettingEncoder.buildWirelessAdvConfigFromValues(0, beaconControl.getBeaconInterval2g(),
                    beaconControl.getDtimPeriod2g(), beaconControl.getFragmentationThreshold2g(),
                    beaconControl.getRtsThreshold2g(), enable2g);
        }

        //5g相关参数有变化，更新并准备encode
        if (update5g) {

            // If 2g passed but 5g fails here, the method returns before the save, so the 2g
            // changes are not stored either.
            if (beaconControl.getBeaconInterval5g() == null
                    || beaconControl.getDtimPeriod5g() == null
                    || beaconControl.getFragmentationThreshold5g() == null
                    || beaconControl.getRtsThreshold5g() == null) {

                return OperationResponse.PARAM_ERROR;
            }

            storedBeaconControl.setBeaconInterval5g(beaconControl.getBeaconInterval5g());
            storedBeaconControl.setDtimPeriod5g(beaconControl.getDtimPeriod5g());
            storedBeaconControl.setFragmentationThreshold5g(beaconControl.getFragmentationThreshold5g());
            storedBeaconControl.setRtsThreshold5g(beaconControl.getRtsThreshold5g());
            config5g = SiteSettingEncoder.buildWirelessAdvConfigFromValues(1, beaconControl.getBeaconInterval5g(),
                    beaconControl.getDtimPeriod5g(), beaconControl.getFragmentationThreshold5g(),
                    beaconControl.getRtsThreshold5g(), enable5g);
        }

        // One save covers both bands.
        siteSettingRepoService.saveSetting(storedBeaconControl);

        if (notify) {
            // A null config means that band did not change, so only changed bands are sent.
            if (config2g != null) {
                apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_WIRELESS_ADV_2G, config2g);
            }

            if (config5g != null) {
                apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_WIRELESS_ADV_5G, config5g);
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Objects.equals treats two nulls as equal, so a field that is null on both sides counts as
     * unchanged.
     */
    private boolean is2gSettingEqual(BeaconControlDO stored, BeaconControlDO beaconControl) {

        return Objects.equals(stored.getBeaconInterval2g(), beaconControl.getBeaconInterval2g())
            && Objects.equals(stored.getDtimPeriod2g(), beaconControl.getDtimPeriod2g())
            && Objects.equals(stored.getFragmentationThreshold2g(), beaconControl.getFragmentationThreshold2g())
            && Objects.equals(stored.getRtsThreshold2g(), beaconControl.getRtsThreshold2g());
    }

    private boolean is5gSettingEqual(BeaconControlDO stored, BeaconControlDO beaconControl) {

        return Objects.equals(stored.getBeaconInterval5g(), beaconControl.getBeaconInterval5g())
            && Objects.equals(stored.getDtimPeriod5g(), beaconControl.getDtimPeriod5g())
            && Objects.equals(stored.getFragmentationThreshold5g(), beaconControl.getFragmentationThreshold5g())
            && Objects.equals(stored.getRtsThreshold5g(), beaconControl.getRtsThreshold5g());
    }

    public void setAdvancedFeatureService(AdvancedFeatureService advancedFeatureService) {
        this.advancedFeatureService = advancedFeatureService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}

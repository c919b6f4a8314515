/*
 * Keeps a site's fast roaming setting and its sub-flags for dual-band 11k reports, forced
 * disassociation and AI roaming. modifySetting and setRoamingSetting both delegate to
 * updateRoamingSetting. That method fills null arguments from the stored setting and refuses to
 * enable fast roaming unless the site's advanced feature setting is on. It returns early when
 * nothing relevant changed; otherwise it updates roaming monitoring, saves, and can push the
 * result to access points. isRoamingEnabled reads only the stored fast roaming flag.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RoamingSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.roaming.cache.RoamingApCache;
import com.jaltatia.omada.service.site.AdvancedFeatureService;
import com.jaltatia.omada.service.site.RoamingSettingService;

import java.util.Objects;
import java.util.Optional;

public class RoamingSettingServiceImpl extends BaseSiteSettingServiceAdaptor<RoamingSettingDO> implements RoamingSettingService {

    private AdvancedFeatureService advancedFeatureService;
    private ApSetMsgService apSetMsgService;

    private RoamingMtrService roamingMtrService;

    public RoamingSettingServiceImpl() {
        super();

        settingKey = "roaming";
        doClass = RoamingSettingDO.class;
        voClass = RoamingSettingVO.class;
    }


    @Override
    public OperationResponse modifySetting(String site, RoamingSettingDO setting, boolean issuedToAp) {
        return updateRoamingSetting(
                site,
                setting.getFastRoamingEnable(),
                setting.getDualBand11kReportEnable(),
                setting.getForceDisassociationEnable(),
                setting.getAiRoamingEnable(),
                issuedToAp
        );
    }

    @Override
    public OperationResponse setRoamingSetting(String site, Boolean enable, Boolean useDualBand11kReport,
                                               Boolean forceDisassociation, Boolean aiRoaming, boolean issuedToAp) {
        return updateRoamingSetting(site, enable, useDualBand11kReport, forceDisassociation, aiRoaming, issuedToAp);
    }

    @Override
    public boolean isRoamingEnabled(String site) {
        // A missing setting or a null flag both count as disabled.
        RoamingSettingDO settingDO = getSetting(site);
        if (null == settingDO) {
            return false;
        }
        return Boolean.TRUE.equals(settingDO.getFastRoamingEnable());
    }

    private OperationResponse updateRoamingSetting(String site, Boolean enable, Boolean useDualBand11kReport,
                                                   Boolean forceDisassociation, Boolean aiRoaming, boolean issuedToAp) {
        // This is read before anything else, because enabling fast roaming depends on it.
        boolean advancedFeatureEnabled = Boolean.TRUE.equals(advancedFeatureService.getSetting(site).getEnable());

        RoamingSettingDO setting = getSetting(site);
        // A null argument keeps the stored value; for example, enable null with stored true stays
        // true.
        enable = Optional.ofNullable(enable).orElse(setting.getFastRoamingEnable());
        useDualBand11kReport = Optional.ofNullable(useDualBand11kReport).orElse(setting.getDualBand11kReportEnable());
        forceDisassociation = Optional.ofNullable(forceDisassociation).orElse(setting.getForceDisassociationEnable());
        aiRoaming = Optional.ofNullable(aiRoaming).orElse(setting.getAiRoamingEnable());

        // The check runs after filling nulls, so a null enable on a site with fast roaming stored
        // on also returns PARAM_ERROR once advanced features are off. Nothing is saved on this
        // path.
        if (!advancedFeatureEnabled && enable) {
            return OperationResponse.PARAM_ERROR;
        }

        // If the flag is unchanged and stays disabled, the call succeeds without saving, so
        // sub-flag changes sent while disabled are not stored. If it stays enabled, the call
        // succeeds without saving when all three sub-flags are equal.
        if (setting.getFastRoamingEnable().equals(enable)) {
            if (!enable) {
                return OperationResponse.SUCCESS;
            }
            if (Objects.equals(setting.getForceDisassociationEnable(), forceDisassociation) &&
                    Objects.equals(setting.getDualBand11kReportEnable(), useDualBand11kReport) &&
                    Objects.equals(setting.getAiRoamingEnable(), aiRoaming)
            ) {
                return OperationResponse.SUCCESS;
            }
        }

        setting.setFastRoamingEnable(enable);
        if (enable) {
            // Enabling needs all three sub-flags; after the null filling, a null here means both
            // the argument and the stored value were null. PARAM_ERROR returns before saving.
            if (null == useDualBand11kReport ||
                    null == forceDisassociation ||
                    null == aiRoaming) {
                return OperationResponse.PARAM_ERROR;
            }
            setting.setForceDisassociationEnable(forceDisassociation);
            setting.setDualBand11kReportEnable(useDualBand11kReport);
            setting.setAiRoamingEnable(aiRoaming);
            // Turning AI roaming off removes the site's roaming APs, while turning it on triggers
            // nothing here.
            if (Boolean.FALSE.equals(aiRoaming)) {
                roamingMtrService.removeRoamingAp(site);
            }
        } else {
            // Disabling clears the whole RoamingApCache and stops AI roaming. The stored sub-flags
            // keep their values.
            RoamingApCache.clearAll();
            roamingMtrService.removeRoamingAp(site);
        }

        // Both branches save before the optional push, so devices receive the setting as stored.
        siteSettingRepoService.saveSetting(setting);
        if (issuedToAp) {
            IssuedRoamingInfo roamingInfo = SiteSettingEncoder.buildIssuedRoamingInfo(setting);
            apSetMsgService.sendCloneableToSite(site, EapSettingType.ECB_ROAMING, roamingInfo);
        }
        return OperationResponse.SUCCESS;
    }

    public void setAdvancedFeatureService(AdvancedFeatureService advancedFeatureService) {
        this.advancedFeatureService = advancedFeatureService;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

}

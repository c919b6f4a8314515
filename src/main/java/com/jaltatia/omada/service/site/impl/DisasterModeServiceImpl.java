/*
 * Reports and changes a site's disaster mode, which can be on only for sites whose region is
 * exactly "Japan". getDisasterMode maps the site, its region and the stored setting to DISABLED,
 * OFF or ON. setDisasterMode decides whether the stored status must change and calls updateStatus.
 * updateStatus applies the change through modifySetting, which adds or deletes the emergency SSID,
 * and saves the new status only when that succeeds.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.common.constant.DisasterModeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DisasterModePO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.site.DisasterModeService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import java.util.concurrent.locks.Lock;

public class DisasterModeServiceImpl extends BaseSiteSettingServiceAdaptor<DisasterModePO> implements
    DisasterModeService {

    private SiteRepoService siteRepoService;

    private SsidService ssidService;

    public DisasterModeServiceImpl() {
        this.settingKey = "disasterMode";
        this.doClass = DisasterModePO.class;
    }

    @Override
    public Integer getDisasterMode(String siteId) {
        SiteDO siteDo = this.siteRepoService.getSite(siteId);
        if (siteDo == null) {
            return DisasterModeEnum.DISABLED.getStatus();
        }
        // tryLock does not wait; when it returns null, the mode is reported as DISABLED.
        Lock lock = SiteLockManager.tryLock(siteId);
        if (lock == null) {
            return DisasterModeEnum.DISABLED.getStatus();
        }
        try {
            String siteRegion = siteDo.getRegion();
            // The region check is exact and case-sensitive, so "japan" or an empty region gives
            // DISABLED even when the stored status is on.
            if (StringUtil.isEmpty(siteRegion) || !siteRegion.equals("Japan")) {
                return DisasterModeEnum.DISABLED.getStatus();
            }
            // Inside Japan, a missing setting reads as OFF, and a stored status maps true to ON
            // and false to OFF.
            DisasterModePO setting = this.siteSettingRepoService.getDisasterModeSetting(siteId);
            if (setting == null) {
                return DisasterModeEnum.OFF.getStatus();
            }
            return setting.getStatus() ? DisasterModeEnum.ON.getStatus() : DisasterModeEnum.OFF.getStatus();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse setDisasterMode(String siteId, boolean enable) {
        // No site lock is taken here, unlike getDisasterMode. A missing site and a missing stored
        // setting both return INVALID_SITE_KEY.
        SiteDO siteDo = this.siteRepoService.getSite(siteId);
        if (siteDo == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        // check setting status
        DisasterModePO dbSetting = this.siteSettingRepoService.getDisasterModeSetting(siteId);
        if (dbSetting == null) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        // Turning off skips the region check and acts only when the stored status is on.
        if (!enable) {
            // set off
            return dbSetting.getStatus() ?
                this.updateStatus(siteId, dbSetting, false) : OperationResponse.SUCCESS;
        }

        // set on
        // check site region
        String siteRegion = siteDo.getRegion();
        // Outside Japan, an enable request switches a stored on to off, and the call returns
        // DISASTER_MODE_FAILED whatever that switch returns.
        if (StringUtil.isEmpty(siteRegion) || !siteRegion.equals("Japan")) {
            // is not area of Japan
            if (dbSetting.getStatus()) {
                // turn off in other area besides japan
                this.updateStatus(siteId, dbSetting, false);
            }
            return new OperationResponse(ErrorCode.DISASTER_MODE_FAILED);
        }
        // Inside Japan, an already-on setting returns SUCCESS without touching the SSID.
        return dbSetting.getStatus() ?
            OperationResponse.SUCCESS : this.updateStatus(siteId, dbSetting, true);
    }

    @Override
    public OperationResponse modifySetting(String siteId, DisasterModePO setting, boolean isUpdate) {
        // Only adds or deletes the emergency SSID and saves nothing; updateStatus saves
        // afterwards. A null status leads to a delete.
        return Boolean.TRUE.equals(setting.getStatus()) ?
            this.ssidService.addEmergencySsid(siteId) : this.ssidService.deleteEmergencySsid(siteId);
    }

    private OperationResponse updateStatus(String siteId, DisasterModePO setting, boolean status) {
        // The status is set on the passed object before modifySetting reads it. If the SSID change
        // fails, the stored record keeps its old status while this object holds the new one.
        setting.setStatus(status);
        OperationResponse response = this.modifySetting(siteId, setting, true);
        if (!response.success()) {
            return response;
        }
        this.siteSettingRepoService.saveSetting(setting);
        return OperationResponse.SUCCESS;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }
}

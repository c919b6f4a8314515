/*
 * Keeps a site's alert setting (enable, delay enable, delay) in the repository. Every saved value
 * is also written to LogSettingCache so the cache matches what was stored. resetSetting replaces
 * the stored setting with the init template for this key. modifySetting goes through
 * applyAlertSetting, which returns early without writing when nothing would change.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AlertSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.site.AlertSettingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertSettingServiceImpl extends BaseSiteSettingServiceAdaptor<AlertSettingDO> implements
        AlertSettingService {

    public AlertSettingServiceImpl() {

        this.settingKey = "alert";
        this.doClass = AlertSettingDO.class;
        this.voClass = AlertSettingVO.class;
    }

    private static final Logger logger = LoggerFactory.getLogger(AlertSettingServiceImpl.class);

    @Override
    public OperationResponse resetSetting(String siteId) {

        // The init template is looked up by this service's key; if it is missing, GENERAL_ERROR is
        // returned and nothing is saved.
        AlertSettingDO initSiteSettingByKey = (AlertSettingDO) InitDataCache
                .getInitSiteSettingByKey(settingKey, AlertSettingDO.class);
        if (initSiteSettingByKey == null) {
            logger.error("Failed load init site setting for {}", settingKey);
            return OperationResponse.GENERAL_ERROR;
        }

        // Key and site are stamped onto the template so the saved record belongs to this site.
        initSiteSettingByKey.setKey(settingKey);
        initSiteSettingByKey.setSite(siteId);
        this.siteSettingRepoService.saveSetting(initSiteSettingByKey);

        // The cache is updated only after the save.
        LogSettingCache.cacheAlertSetting(siteId, initSiteSettingByKey);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse modifySetting(String siteId, AlertSettingDO alertSetting, boolean notify) {

        // A null enable flag becomes false; null delay values are passed through and later leave
        // the stored values as they are.
        return applyAlertSetting(siteId, Boolean.TRUE.equals(alertSetting.getEnable()),
                alertSetting.getDelayEnable(), alertSetting.getDelay());
    }

    private OperationResponse applyAlertSetting(String siteId, Boolean enable, Boolean delayEnable, Integer delay) {

        if (enable == null) {
            return OperationResponse.PARAM_ERROR;
        }

        AlertSettingDO asdo = getSetting(siteId);
        //site没有启用且修改后也没有启用
        if (!enable && !asdo.getEnable()) {
            return OperationResponse.SUCCESS;
        }

        //site启用状态无变化且修改后的设置无变化
        if (!InputValidator.isChanged(enable, asdo.getEnable()) &&
                !InputValidator.isChanged(delayEnable,
                        asdo.getDelayEnable()) && !InputValidator.isChanged(delay, asdo.getDelay())) {
            return OperationResponse.SUCCESS;
        }

        // Delay fields change only when enabling; disabling keeps the stored delay values. For
        // example, enable=true, delayEnable=null and delay=30 changes only the delay to 30.
        asdo.setEnable(enable);
        if (enable) {
            if (delayEnable != null) {
                asdo.setDelayEnable(Boolean.TRUE.equals(delayEnable));
            }

            if (delay != null) {
                asdo.setDelay(delay);
            }
        }

        // Save first, then refresh the cache, so both hold the same object.
        siteSettingRepoService.saveSetting(asdo);
        LogSettingCache.cacheAlertSetting(siteId, asdo);
        return OperationResponse.SUCCESS;
    }
}

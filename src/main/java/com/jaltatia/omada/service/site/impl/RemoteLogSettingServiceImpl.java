/*
 * Stores a site's remote log setting: an enable flag, host, port and a more-client-log flag. It
 * can also push that setting to the site's access points. modifySetting and setRemoteLogSetting
 * both go through updateRemoteLog. That method loads the stored setting and returns early when
 * nothing differs. Otherwise it applies the non-null values, saves, refreshes LogSettingCache and,
 * when issuedToAp is true, sends a log config built by SiteSettingEncoder. resetSetting replaces
 * the stored setting with the initial data from InitDataCache.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RemoteLogSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.device.message.manage.config.eap.LogConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.site.RemoteLogSettingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteLogSettingServiceImpl extends BaseSiteSettingServiceAdaptor<RemoteLogSettingDO> implements RemoteLogSettingService {
    private static final Logger logger = LoggerFactory.getLogger(RemoteLogSettingServiceImpl.class);

    private ApSetMsgService apSetMsgService;

    public RemoteLogSettingServiceImpl() {
        super();
        settingKey = "remoteLog";
        doClass = RemoteLogSettingDO.class;
        voClass = RemoteLogSettingVO.class;
    }

    @Override
    public OperationResponse resetSetting(String site) {
        // If no initial data exists for this key, the stored setting is left as it was and
        // GENERAL_ERROR is returned.
        RemoteLogSettingDO remoteLogSettingDO = InitDataCache.getInitSiteSettingByKey(settingKey, RemoteLogSettingDO.class);
        if (remoteLogSettingDO == null) {
            logger.error("Failed load init site setting for {}", settingKey);
            return OperationResponse.GENERAL_ERROR;
        }
        // Key and site are set on the loaded object before saving, so the record is stored under
        // this site.
        remoteLogSettingDO.setKey(settingKey);
        remoteLogSettingDO.setSite(site);
        siteSettingRepoService.saveSetting(remoteLogSettingDO);
        LogSettingCache.cacheRemoteLogSetting(site, remoteLogSettingDO);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse modifySetting(String site, RemoteLogSettingDO setting, boolean issuedToAp) {
        // A null enable becomes false here, so omitting the flag turns remote logging off.
        return updateRemoteLog(
                site,
                Boolean.TRUE.equals(setting.getEnable()),
                setting.getHost(),
                setting.getPort(),
                setting.getMoreClientLog(),
                issuedToAp
        );
    }

    @Override
    public OperationResponse setRemoteLogSetting(String site, boolean remoteLogEnable, String host, Integer port, Boolean moreClientLog, boolean issuedToAp) {
        return updateRemoteLog(site, remoteLogEnable, host, port, moreClientLog, issuedToAp);
    }


    private OperationResponse updateRemoteLog(String site, boolean enable, String host, Integer port, Boolean moreClientLog, boolean issuedToAp) {
        RemoteLogSettingDO setting = getSetting(site);
        // Incoming values are compared with the stored ones before anything is written; if
        // isChanged reports no difference, no save, cache update or device push happens.
        if (!isRemoteLogChanged(enable, host, port, moreClientLog, setting)) {
            return OperationResponse.SUCCESS;
        }
        // enable is always written. A null host, port or moreClientLog keeps the stored value.
        setting.setEnable(enable);
        if (host != null) {
            setting.setHost(host);
        }
        if (port != null) {
            setting.setPort(port);
        }
        if (moreClientLog != null) {
            setting.setMoreClientLog(moreClientLog);
        }
        siteSettingRepoService.saveSetting(setting);
        LogSettingCache.cacheRemoteLogSetting(site, setting);

        // The device push happens only after the save and cache update, and only when the caller
        // asks for it.
        if (issuedToAp) {
            LogConfig logConfig = SiteSettingEncoder.buildRemoteLogConfig(setting);
            apSetMsgService.sendCloneableToSite(site, EapSettingType.ECB_LOG_SETTING, logConfig);
        }
        return OperationResponse.SUCCESS;
    }

    private boolean isRemoteLogChanged(Boolean enable, String host, Integer port, Boolean moreClientLog, RemoteLogSettingDO setting) {
        return InputValidator.isChanged(enable, setting.getEnable()) ||
                InputValidator.isChanged(host, setting.getHost()) ||
                InputValidator.isChanged(port, setting.getPort()) ||
                InputValidator.isChanged(moreClientLog, setting.getMoreClientLog());
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}

package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.site.CommonSiteSettingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common abstract class for site settings
 *
 * @param <DO> setting type
 */
public abstract class CommonSiteSettingServiceAdaptor<DO extends AbstractSiteSettingDO> extends LockWrapperService implements CommonSiteSettingService<DO> {

    private static final Logger logger = LoggerFactory.getLogger(CommonSiteSettingServiceAdaptor.class);
    /**
     * settingKey and doClass must be set before any call, through a subclass or the setters,
     * because together they pick the stored record.
     */
    protected String settingKey;
    protected Class<DO> doClass;
    protected SiteSettingRepoService siteSettingRepoService;

    /**
     * Get site setting
     *
     * @param siteId site id
     * @return setting
     */
    @Override
    public DO getSetting(String siteId) {
        return siteSettingRepoService.getSettingOfType(settingKey, siteId, doClass);
    }

    /**
     * Save the initial setting of this key for the site
     *
     * @param siteId site id
     */
    @Override
    public OperationResponse resetSetting(final String siteId) {
        // Nothing is deleted here. The stored record is overwritten with the initial data for this
        // key, stamped with the key and site. With no initial data, GENERAL_ERROR is returned and
        // nothing is saved.
        AbstractSiteSettingDO initSetting = InitDataCache.getInitSiteSettingByKey(settingKey, doClass);
        if (initSetting == null) {
            logger.error("Failed load init site setting for {}", settingKey);
            return OperationResponse.GENERAL_ERROR;
        }

        initSetting.setKey(settingKey);
        initSetting.setSite(siteId);
        siteSettingRepoService.saveSetting(initSetting);
        return OperationResponse.SUCCESS;
    }

    /**
     * @param siteId site id
     */
    @Override
    public void removeSetting(String siteId) {
        // Unlike resetSetting, this deletes the stored record for this key and site instead of
        // writing defaults.
        siteSettingRepoService.deleteSetting(settingKey, siteId);
    }

    /**
     * Get setting name
     */
    @Override
    public String getSettingName() {
        return settingKey;
    }

    /**
     * Get setting entity class
     */
    @Override
    public Class<DO> getEntityClass() {
        return doClass;
    }

    public void setDoClass(Class<DO> doClass) {
        this.doClass = doClass;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}

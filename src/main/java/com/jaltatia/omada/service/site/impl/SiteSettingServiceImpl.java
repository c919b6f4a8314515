/*
 * Collects the setting services from the Spring context once at startup, keyed by each service's
 * setting name, and fans site lifecycle calls out to them. Clearing a site asks each service to
 * remove its setting and then deletes the site's stored settings in bulk. Initialising a site asks
 * each service to reset to its defaults. Copying a site builds a time configuration from a
 * timezone and pushes it to the site's APs, its switches and its gateway when one exists. Clear
 * and init do nothing until registerSettingServices has filled the registry.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.TimeConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.site.CommonSiteSettingService;
import com.jaltatia.omada.service.site.SiteSettingService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.CollectionUtils;

/**
 * Dispatches site-wide setting operations to every CommonSiteSettingService bean.
 */
@KeepClassNameAndSetter
public class SiteSettingServiceImpl implements SiteSettingService, ApplicationContextAware {

    private final static Logger logger = LoggerFactory.getLogger(SiteSettingServiceImpl.class);
    private ApplicationContext applicationContext;

    private SiteSettingRepoService siteSettingRepoService;
    private ApSetMsgService apSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private OsgRepoService osgRepoService;

    /**
     * Filled by registerSettingServices and only read after that. It is a HashMap, so the services
     * are visited in no fixed order.
     */
    private Map<String, CommonSiteSettingService> commonSettingServices = new HashMap<>();

    /**
     * Runs after setApplicationContext, because Spring calls Aware callbacks before init methods.
     * Services are keyed by getSettingName, so a second bean with the same name replaces the
     * first.
     */
    @PostConstruct
    public void registerSettingServices() {
        Map<String, CommonSiteSettingService> settingServices = applicationContext.getBeansOfType(CommonSiteSettingService.class);
        // With no matching beans the registry stays empty, and clear and init then return at once.
        if (CollectionUtils.isEmpty(settingServices)) {
            return;
        }
        for (Map.Entry<String, CommonSiteSettingService> entry : settingServices.entrySet()) {
            commonSettingServices.put(entry.getValue().getSettingName(), entry.getValue());
        }
    }

    @Override
    public void clearSiteSetting(String site) {
        // An empty registry returns here, so the bulk deleteSiteSettings call below is skipped as
        // well.
        if (CollectionUtils.isEmpty(commonSettingServices)) {
            return;
        }
        for (CommonSiteSettingService service : commonSettingServices.values()) {
            // A failure in one service is logged and the loop goes on, so the other services and
            // the bulk delete still run.
            try {
                service.removeSetting(site);
            } catch (Exception e) {
                logger.error("Failed to delete site setting [{}] of site [{}]", service.getSettingName(), site, e);
            }
        }
        // Runs after every per-service removal has been tried, whether or not any of them threw.
        siteSettingRepoService.deleteSiteSettings(site);
    }


    @Override
    public void initSiteSetting(String site) {
        if (CollectionUtils.isEmpty(commonSettingServices)) {
            return;
        }
        for (CommonSiteSettingService service : commonSettingServices.values()) {
            // A failed reset is only logged. The loop continues and the method returns nothing, so
            // the caller is not told which setting failed.
            OperationResponse operationResponse = service.resetSetting(site);
            if (!operationResponse.success()) {
                logger.error("Init setting [{}] of site [{}] failed", service.getSettingName(), site);
            }
        }
    }

    @Override
    public void copySiteSetting(String dstSite, String timezone) {
        // Only the timezone is used here. No setting service takes part in a copy, and every send
        // passes a null callback.
        TimeConfig timeConfig = TimeConfigEncoder.buildTimeConfigFromZone(timezone);
        apSetMsgService.sendCloneableToSiteWithCallback(dstSite, EapSettingType.ECB_TIME_SETTING, timeConfig, null);
        oswSetMsgService.sendConfigToSiteAsync(dstSite, OswSettingType.TIME_SETTING, timeConfig, null);

        // A site with no gateway gets the time config only on its APs and switches.
        GatewayDO gateway = osgRepoService.getGatewayBySite(dstSite);
        if (gateway != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_TIME_SETTING, timeConfig, gateway.getMac(), null);
        }
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    @Override
    public void setApplicationContext(@Nonnull ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}

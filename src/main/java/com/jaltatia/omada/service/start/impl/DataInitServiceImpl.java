/*
 * Sets up a fresh database once and starts the device and client monitors. initializeOnFirstRun
 * checks the stored initialization record through isNotInitialized and, only when that record is
 * missing or unset, calls initialize. initialize loads cached init data, writes global settings,
 * adds the default site, then saves the database version and flags the record as initialized. The
 * flag is written last, so a run that returns -1 or throws leaves it unset and the next start
 * tries again.
 */
package com.jaltatia.omada.service.start.impl;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.client.ClientMtrInit;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.DeviceInit;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.domain.entity.omada.global.DbVersionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.domain.repository.omada.global.DbVersionRepository;
import com.jaltatia.omada.manager.cache.initdata.Data;
import com.jaltatia.omada.manager.cache.initdata.GlobalSettingData;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.manager.cache.initdata.SiteSettingData;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.service.global.OmadacSettingService;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.service.start.DataInitService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Do some initialization on first startup.
 *
 */
public class DataInitServiceImpl implements DataInitService {

    private final static Logger logger = LoggerFactory.getLogger(DataInitServiceImpl.class);
    
    @Autowired
    private DbVersionRepository dbVersionRepository;
    
    
    private ClientMtrService clientMtrService;
    private InitializationInfoRepoService initializationInfoRepoService;
    private OmadacSettingService omadacSettingService;
    private SiteService siteService;
    private ApMtrService apMtrService;


    @Override
    public int initialize() {
        // A null result from the cache ends the run before anything is written, returning -1.
        Data initData = InitDataCache.getInitData();
        if (initData == null) {
            logger.error("Failed to load InitData");
            return -1;
        }

        // The result of this step is not checked, so if the default site then fails, these
        // settings stay written while the initialized flag stays unset.
        initGlobalSetting(initData.getGlobalSetting());
        
        if (!initDefaultSite(initData.getSiteSetting())) {
            logger.error("Failed to initDefautSite");
            return -1;
        }
        
        // Version and flag are saved only after both settings steps succeed, which is what makes a
        // partial run repeat on the next start.
        saveDbVersion();
        markInitialized();
        
        logger.debug("initData success");
        return 0;
    }


    @Override
    public void initializeOnFirstRun() {
        if (!isNotInitialized()) {
            return;
        }
        // Both a -1 result and any exception are only logged, so the caller's startup continues
        // either way.
        try {
            if (initialize() != 0) {
                logger.error("Failed to initialize the first-run data");
            }
        } catch (Exception e) {
            logger.error("Failed to initialize the first-run data", e);
        }
    }

    
    /**
     * Both beans are fetched by name from the context holder at call time, so the context must
     * already be up; device inform handlers are registered before the client monitor starts.
     */
    @Override
    public void startServices() {
        ((DeviceInit) SpringContextHolder.getBean("deviceInit")).registerInformHandlers();
        ((ClientMtrInit) SpringContextHolder.getBean("clientMtrInit")).start();
    }
    
    @Override
    public boolean isNotInitialized() {
        // True when no record exists or its initialized flag is false; within this class only
        // markInitialized sets the flag to true.
        InitializationInfoDO iido = initializationInfoRepoService.getInitializationInfo();
        return (iido == null || !iido.getInitialized());
    }

    
    /**
     * Save database version after first initialization.
     * 
     */
    private void saveDbVersion() {
        // The version record uses a fixed id and a fixed version literal, so each save targets the
        // same key.
        DbVersionDO dvdo = new DbVersionDO();
        dvdo.setDbVersion("4.4.0");
        dvdo.setId("dbVersion");
        
        dbVersionRepository.save(dvdo);
    }
    
    
    private void markInitialized() {
        // An existing record is reused so its configured value is kept; only a new record gets
        // configured set to false.
        InitializationInfoDO iido = initializationInfoRepoService.getInitializationInfo();
        if (null == iido) {
            iido = new InitializationInfoDO();
            // Not configured until the wizard has run.
            iido.setConfigured(false);
        }
        
        iido.setId("initialization");
        iido.setInitialized(true);

        initializationInfoRepoService.saveInitializationInfo(iido);
    }

    
    private void initGlobalSetting(GlobalSettingData data) {
        omadacSettingService.initGlobalSettings(data);
    }

    
    /**
     * A false result from addDefaultSite is logged and passed up, which makes initialize return
     * -1.
     */
    private boolean initDefaultSite(SiteSettingData data) {
        if (!siteService.addDefaultSite(data)) {
            logger.error("Failed to init default site");
            return false;
        }
        
        return true;
    }

    
    /*
     * Setters
     */
    public void setInitializationInfoRepoService(InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }

    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }
    
    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }    
    
    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }     
    
    public void setOmadacSettingService(OmadacSettingService omadacSettingService) {
        this.omadacSettingService = omadacSettingService;
    }    
}

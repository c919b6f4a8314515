/*
 * Serves an app-facing API that reads and writes a site's base record together with its
 * per-feature settings. At startup, initServiceMap indexes the BaseSiteSettingService beans by
 * setting name, keeping only names in a fixed whitelist. getSiteSetting holds the site read lock
 * while it copies the SiteDO into a SiteVO and loads each setting through loadSetting.
 * modifySiteSetting holds the site lock, plus an account lock when the device credentials change,
 * while applySiteSetting validates the input, updates the site and hands each setting DO to its
 * service. Once the site lock is released, it pushes any account change out, still holding the
 * account lock.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.common.util.TimeZones;
import com.google.common.collect.Sets;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteSettingAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.AccountLockManager;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AdvancedFeatureVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AirtimeFairnessSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AlertSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.AutoUpgradeSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.BandSteeringVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.BeaconControlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.ChannelLimitSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.DeviceAccountSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.LedSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.MeshSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RemoteLogSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RoamingSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSettingAppVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SpeedTestSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.SiteScenarioRepository;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.site.BaseSiteSettingService;
import com.jaltatia.omada.service.site.DeviceAccountSettingService;
import com.jaltatia.omada.service.site.SiteSettingService;
import com.jaltatia.omada.service.site.dto.ModifyDeviceAccountDTO;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.CollectionUtils;

public class SiteSettingAppApiServiceImpl extends LockWrapperService implements SiteSettingAppApiService, ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(SiteSettingAppApiServiceImpl.class);

    /**
     * Field-injected, unlike the setter-injected services below; it is used only by checkSiteVO to
     * validate the requested scenario.
     */
    @Autowired
    private SiteScenarioRepository siteScenarioRepository;

    /**
     * These collaborators are set through the setters at the end of the class and are not
     * null-checked before use.
     */
    private SiteSettingRepoService siteSettingRepoService;
    private SiteSettingService siteSettingService;
    private SiteRepoService siteRepoService;
    private ScheduleService scheduleService;
    private DeviceAccountSettingService deviceAccountSettingService;
    private ApplicationContext applicationContext;

    /**
     * Setting name to the service that modifies it; filled once in initServiceMap and only read
     * afterwards, by applySiteSetting.
     */
    private Map<String, BaseSiteSettingService> serviceMap = new HashMap<>();

    /**
     * Whitelist for serviceMap. Some names here, such as "snmp", "ssh" or "disasterMode", are
     * never read back by fillSiteSettingVO, so they are reachable only through applySiteSetting.
     */
    private Set<String> settingNames = Sets.newHashSet("led", "autoUpgrade", "channelLimit",
            "mesh", "speedTest", "alert", "remoteLog", "advancedFeature", "roaming", "bandSteering", "airtimeFairness",
            "beaconControl", "snmp", "upnp", "ssh", "deviceAccount", "disasterMode");


    /**
     * Runs after setApplicationContext, so the context is available here. If two beans report the
     * same setting name, the one iterated last overwrites the earlier entry.
     */
    @PostConstruct
    public void initServiceMap() {

        Map<String, BaseSiteSettingService> map = this.applicationContext.getBeansOfType(BaseSiteSettingService.class);
        // With no beans the map stays empty, and applySiteSetting then skips every setting with a
        // warning.
        if (CollectionUtils.isEmpty(map)) return;

        for (Map.Entry<String, BaseSiteSettingService> entry : map.entrySet()) {
            if (settingNames.contains(entry.getValue().getSettingName())) {
                serviceMap.put(entry.getValue().getSettingName(), entry.getValue());
            }
        }
    }

    /**
     * The read lock is held across the whole build, so the site record and all its settings are
     * read in one locked section; finally releases it even when loading throws.
     */
    @Override
    public OperationResponse getSiteSetting(String siteId) {

        Lock lock = SiteLockManager.getReadLock(siteId);
        lock.lock();
        try {
            SiteDO siteDO = siteRepoService.getSite(siteId);

            SiteSettingVO siteSettingVO = new SiteSettingVO();

            // Convert siteDO to siteVO
            SiteVO siteVO = new SiteVO();
            // copyProperties copies only same-named properties, so country is filled from the DO's
            // region, and dst is built from the stored value plus the cached DST info for the
            // site.
            BeanUtils.copyProperties(siteDO, siteVO);
            siteVO.setCountry(siteDO.getRegion());
            siteVO.setDst(DstDTO.createDstDTO(siteDO.getDst(), DstInfoCacheManager.getDstInfo(siteId)));
            siteSettingVO.setSiteVO(siteVO);

            // Any setting that is missing, or whose VO cannot be constructed, comes back as null
            // in the response.
            fillSiteSettingVO(siteId, siteSettingVO);

            return new OperationResponse(ErrorCode.OK, siteSettingVO);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Lock order is site lock first, then account lock. The site lock is always released before
     * returning, while the account lock, when taken and the apply succeeds, is held until
     * modifyDeviceAccount finishes.
     */
    @Override
    public OperationResponse modifySiteSetting(String siteId, SiteSettingAppVO siteSettingAppVO) {

        Lock lock = SiteLockManager.getLock(siteId);
        lock.lock();
        Lock accountLock = null;
        boolean needAccountLock = false;
        OperationResponse response;
        try {
            // check whether account modified
            DeviceAccountSettingDO deviceAccountSettingDO = this.deviceAccountSettingService.getSetting(siteId);
            String originUsername = deviceAccountSettingDO.getUsername();
            String originPassword = deviceAccountSettingDO.getPassword();
            DeviceAccountSettingVO deviceAccountSettingVO = siteSettingAppVO.getDeviceAccountSettingVO();

            // A null account VO means the account is not part of the request. Example: stored
            // "admin"/"p1" and requested "admin"/"p2" differ in password, so the lock is needed.
            if (deviceAccountSettingVO != null && (!originUsername.equals(deviceAccountSettingVO.getUsername()) || !originPassword.equals(deviceAccountSettingVO.getPassword())))
                needAccountLock = true;

            if (needAccountLock) {
                // A null lock means it could not be obtained; the method then returns
                // MODIFY_ACCOUNT_BUSY before anything is applied, and finally still releases the
                // site lock.
                accountLock = AccountLockManager.acquireSiteLock(siteId);
                // Failed to lock account, so the account can't be changed; report the error.
                if (accountLock == null) {
                    LOGGER.warn("Failed to modifySiteSetting {}, as fail to account lock it", siteId);
                    return new OperationResponse(ErrorCode.MODIFY_ACCOUNT_BUSY);
                }
            }

            // On failure no account change will follow, so the account lock is released at once
            // instead of being carried past the site lock.
            response = applySiteSetting(siteId, siteSettingAppVO);
            if (!response.success()) {
                if (accountLock != null) accountLock.unlock();
                return response;
            }
        } catch (RuntimeException | Error e) {
            // Unchecked throwables also release the account lock before rethrowing; on the normal
            // path it stays held past the finally block.
            if (accountLock != null) accountLock.unlock();
            throw e;
        } finally {
            lock.unlock();
        }

        // Runs outside the site lock. The response carries the deviceAccount service's result,
        // which is cast to ModifyDeviceAccountDTO. When that result is null nothing is pushed, but
        // the account lock is still released in finally.
        if (needAccountLock) {
            try {
                // Apply the modified device account
                Object object = response.getResult();
                if (object != null) {
                    deviceAccountSettingService.modifyDeviceAccount(siteId, (ModifyDeviceAccountDTO) object);
                }
            } finally {
                accountLock.unlock();
            }
        }

        // The caller receives a plain SUCCESS, not the response that carried the account DTO.
        return OperationResponse.SUCCESS;
    }

    /**
     * Modify site setting of system service, success or failed
     * <p>
     * NOTICE: This function will not lock, please lock before invoke this function.
     */
    private OperationResponse applySiteSetting(String siteId, SiteSettingAppVO siteSettingAppVO) {

        // Both parameter checks below run before any write, so a PARAM_ERROR leaves the site and
        // its settings untouched.
        SiteDO siteDO = this.siteRepoService.getSite(siteId);
        SiteVO siteVO = siteSettingAppVO.getSiteVO();
        SpeedTestSettingVO speedTestSettingVO = siteSettingAppVO.getSpeedTestSettingVO();
        RemoteLogSettingVO remoteLogSettingVO = siteSettingAppVO.getRemoteLogSettingVO();

        // speedTest param check
        if (speedTestSettingVO != null && speedTestSettingVO.getEnable() && speedTestSettingVO.getInterval() == null) {
            // An enabled speed test must carry an interval; remote log, further down, must carry
            // host, port and moreClientLog.
            return OperationResponse.PARAM_ERROR;
        }

        // remoteLog param check
        if (remoteLogSettingVO != null && remoteLogSettingVO.getEnable() && (remoteLogSettingVO.getHost() == null ||
                remoteLogSettingVO.getPort() == null || remoteLogSettingVO.getMoreClientLog() == null)) {
            return OperationResponse.PARAM_ERROR;
        }

        if (siteVO != null) {

            // A non-empty country overrides region, so a request with both fields set keeps the
            // country value as the region.
            if (!StringUtil.isEmpty(siteVO.getCountry())) siteVO.setRegion(siteVO.getCountry());
            // The stored name is passed so that an unchanged name does not trip the duplicate-name
            // lookup.
            OperationResponse checkSiteVOResponse = checkSiteVO(siteDO.getName(), siteVO);
            if (!checkSiteVOResponse.success()) {
                return checkSiteVOResponse;
            }

            // Region and scenario are always overwritten from the request, while the name is kept
            // when the request omits it.
            siteDO.setRegion(siteVO.getRegion());
            if (siteVO.getName() != null) siteDO.setName(siteVO.getName());

            siteDO.setScenario(siteVO.getScenario());

            // A new time zone is also pushed to the copied site settings and to the schedules; an
            // unchanged one skips both calls.
            if (InputValidator.isChanged(siteVO.getTimeZone(), siteDO.getTimeZone())) {
                siteDO.setTimeZone(siteVO.getTimeZone());
                this.siteSettingService.copySiteSetting(siteId, siteDO.getTimeZone());
                this.scheduleService.updateSiteTimeZone(siteId, siteDO.getTimeZone());
            }

            // A failed site update returns before any per-feature setting is touched.
            OperationResponse siteModifyOperationResponse = siteRepoService.updateSite(siteDO);
            if (!siteModifyOperationResponse.success()) return siteModifyOperationResponse;
        }

        // Modify each setting of the service.
        OperationResponse response = null;
        // Entries are handled in map iteration order. An unknown name is skipped with a warning,
        // and the first failing service stops the loop; settings modified earlier in the loop stay
        // modified.
        for (Map.Entry<String, AbstractSiteSettingDO> entry : siteSettingAppVO.convertToDOMap().entrySet()) {
            BaseSiteSettingService service = this.serviceMap.get(entry.getKey());
            if (service == null) {
                LOGGER.warn("Failed to resolve site setting service to modify [{}]", entry.getKey());
                continue;
            }

            OperationResponse innerResponse = service.modifySetting(siteId, entry.getValue(), true);
            if (!innerResponse.success()) return innerResponse;

            // set response to be account setting's response
            if ("deviceAccount".equals(entry.getKey())) {
                response = innerResponse;
            }
        }

        // With no deviceAccount entry, or none handled, plain SUCCESS is returned.
        return response == null ? OperationResponse.SUCCESS : response;
    }

    /**
     * Checks run in order and the first failure is returned. Example: original name "HQ" and
     * requested "HQ" skip the name lookup; a requested "Lab" that already exists yields
     * DUPLICATE_SITE_NAME.
     */
    private OperationResponse checkSiteVO(String originalSiteName, SiteVO siteVO) {
        // Site Name is duplicate
        if (!originalSiteName.equals(siteVO.getName()) && siteRepository.findByName(siteVO.getName()) != null) {
            LOGGER.warn("Site {} to create is already existed.", siteVO.getName());
            return new OperationResponse(ErrorCode.DUPLICATE_SITE_NAME);
        }

        // Site region must be valid.
        if (!CountryUtil.isValidCountry(siteVO.getRegion())) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [region]", null);
        }

        // Site timeZone must be valid.
        if (!TimeZones.containsZone(siteVO.getTimeZone())) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone]", null);
        }

        // Site scenario is not valid
        if (!siteScenarioRepository.existsByIdAndScenariosContains("siteScenario", siteVO.getScenario())) {
            return new OperationResponse(ErrorCode.SCENARIO_DOES_NOT_EXIST);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Reads 13 settings straight from the repository rather than through serviceMap; each one is
     * loaded independently, so one failure leaves only its own field null.
     */
    private void fillSiteSettingVO(String siteId, SiteSettingVO siteSettingVO) {

        siteSettingVO.setLedSettingVO(loadSetting("led", siteId, LedSettingDO.class, LedSettingVO.class));
        siteSettingVO.setAutoUpgradeSettingVO(loadSetting("autoUpgrade", siteId, AutoUpgradeSettingDO.class, AutoUpgradeSettingVO.class));
        siteSettingVO.setChannelLimitSettingVO(loadSetting("channelLimit", siteId, ChannelLimitSettingDO.class, ChannelLimitSettingVO.class));
        siteSettingVO.setMeshSettingVO(loadSetting("mesh", siteId, MeshSettingDO.class, MeshSettingVO.class));
        siteSettingVO.setSpeedTestSettingVO(loadSetting("speedTest", siteId, SpeedTestSettingDO.class, SpeedTestSettingVO.class));
        siteSettingVO.setAlertSettingVO(loadSetting("alert", siteId, AlertSettingDO.class, AlertSettingVO.class));
        siteSettingVO.setRemoteLogSettingVO(loadSetting("remoteLog", siteId, RemoteLogSettingDO.class, RemoteLogSettingVO.class));
        siteSettingVO.setAdvancedFeatureVO(loadSetting("advancedFeature", siteId, AdvancedFeatureDO.class, AdvancedFeatureVO.class));
        siteSettingVO.setRoamingSettingVO(loadSetting("roaming", siteId, RoamingSettingDO.class, RoamingSettingVO.class));
        siteSettingVO.setBandSteeringVO(loadSetting("bandSteering", siteId, BandSteeringDO.class, BandSteeringVO.class));
        siteSettingVO.setAirtimeFairnessSettingVO(loadSetting("airtimeFairness", siteId, AirtimeFairnessSettingDO.class, AirtimeFairnessSettingVO.class));
        siteSettingVO.setBeaconControlVO(loadSetting("beaconControl", siteId, BeaconControlDO.class, BeaconControlVO.class));
        siteSettingVO.setDeviceAccountSettingVO(loadSetting("deviceAccount", siteId, DeviceAccountSettingDO.class, DeviceAccountSettingVO.class));

    }

    /**
     * Builds an empty VO, fetches the typed setting DO and copies the matching properties into it,
     * returning null when either step fails.
     */
    private <T extends AbstractSiteSettingDO, V> V loadSetting(String settingName, String siteId, Class<T> tClass, Class<V> vClass) {
        V vo;
        try {
            // getConstructor finds only a public no-arg constructor, so each VO class needs one or
            // its setting always loads as null.
            vo = vClass.getConstructor().newInstance();
        } catch (Exception e) {
            LOGGER.warn("Construct of class [{}] failed.", vClass, e);
            return null;
        }

        AbstractSiteSettingDO serviceSetting = this.siteSettingRepoService.getSettingOfType(settingName, siteId, tClass);
        if (serviceSetting == null) {
            LOGGER.warn("Failed to find [{}] setting of site [{}]", settingName, siteId);
            return null;
        }

        // Only properties whose names and types match between DO and VO are copied; the others
        // keep the VO's defaults.
        BeanUtils.copyProperties(serviceSetting, vo);
        return vo;
    }

    /**
     * Setter of service
     */

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        // Each setter stores its service for later use; all of them must be called before any API
        // method runs.
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setSiteSettingService(SiteSettingService siteSettingService) {
        this.siteSettingService = siteSettingService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setDeviceAccountSettingService(DeviceAccountSettingService deviceAccountSettingService) {
        this.deviceAccountSettingService = deviceAccountSettingService;
    }

    @Override
    public void setApplicationContext(@Nonnull ApplicationContext applicationContext) {
        // Spring calls this Aware callback before @PostConstruct, which initServiceMap relies on.
        this.
                applicationContext = applicationContext;
    }

}

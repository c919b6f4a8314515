/*
 * Reads and writes a site's configuration for the API layer: the site record itself (name, region,
 * scenario, time zone, DST) and its per-feature settings. Per-feature settings are handled by
 * BaseSiteSettingService beans found in the Spring context at startup and kept in a map keyed by
 * setting name, so reads and writes are routed by that name. Whole-site writes run under a
 * SiteLockManager lock, plus an AccountLockManager lock when device credentials change;
 * single-setting calls go through the inherited siteReadLocked and siteWriteLocked wrappers. The
 * device account push runs after the site lock is released, using the DTO that the deviceAccount
 * setting service returned.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.common.util.TimeZones;
import com.google.common.collect.Sets;
import com.jaltatia.omada.apigateway.api.service.configure.site.AccountLockManager;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteSettingApiService;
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
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SpeedTestSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.common.constant.DisasterModeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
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
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.device.eap.ApChannelService;
import com.jaltatia.omada.service.dst.DstService;
import com.jaltatia.omada.service.dst.convert.DstMerger;
import com.jaltatia.omada.service.site.BaseSiteSettingService;
import com.jaltatia.omada.service.site.DeviceAccountSettingService;
import com.jaltatia.omada.service.site.DisasterModeService;
import com.jaltatia.omada.service.site.SiteSettingService;
import com.jaltatia.omada.service.site.dto.ModifyDeviceAccountDTO;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.PostConstruct;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.CollectionUtils;

public class SiteSettingApiServiceImpl extends LockWrapperService implements SiteSettingApiService, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(SiteSettingApiServiceImpl.class);
    /**
     * Injected by field; the other collaborators below are injected through the setters at the end
     * of the class.
     */
    @Autowired
    private SiteScenarioRepository siteScenarioRepository;
    private SiteSettingRepoService siteSettingRepoService;
    private SiteSettingService siteSettingService;
    private SiteRepoService siteRepoService;
    private ScheduleService scheduleService;
    private ApChannelService apChannelService;
    private DisasterModeService disasterModeService;
    private DstService dstService;
    private DeviceAccountSettingService deviceAccountSettingService;
    private ApplicationContext applicationContext;

    /**
     * Filled once by loadSettingServices and then only read; each key is a setting name and each
     * value is the bean that loads and saves that setting.
     */
    private Map<String, BaseSiteSettingService> siteSettingServices = new HashMap<>();
    /**
     * Acts as a filter when beans are registered: a BaseSiteSettingService whose setting name is
     * not listed here is never put in the map, so its setting can't be read or written through
     * this class. Four of these names (snmp, upnp, ssh, disasterMode) are not loaded by
     * fillSiteSettingVO, so they are reachable only by name through getSiteSettingData and
     * updateSiteSettingFromJson.
     */
    private Set<String> supportedSettingKeys = Sets.newHashSet(
        "led",
        "autoUpgrade",
        "channelLimit",
        "mesh",
        "speedTest",
        "alert",
        "remoteLog",
        "advancedFeature",
        "roaming",
        "bandSteering",
        "airtimeFairness",
        "beaconControl",
        "snmp",
        "upnp",
        "ssh",
        "deviceAccount",
        "disasterMode"
    );

    /**
     * Runs after Spring has called setApplicationContext, which the lookup below depends on. If
     * two beans report the same setting name, the one iterated later replaces the earlier one in
     * the map.
     */
    @PostConstruct
    public void loadSettingServices() {
        Map<String, BaseSiteSettingService> settingServices = applicationContext.getBeansOfType(BaseSiteSettingService.class);
        if (CollectionUtils.isEmpty(settingServices)) {
            return;
        }
        for (Entry<String, BaseSiteSettingService> entry : settingServices.entrySet()) {
            if (supportedSettingKeys.contains(entry.getValue().getSettingName())) {
                siteSettingServices.put(entry.getValue().getSettingName(), entry.getValue());
            }
        }
    }

    @Override
    public OperationResponse getSiteSetting(String siteKey) {
        // Uses the blocking getLock, not tryLock, so a read waits for any write in progress on the
        // same site rather than failing with SITE_BUSY.
        Lock lock = SiteLockManager.getLock(siteKey);
        lock.lock();
        try {
            SiteDO siteDO = siteRepoService.getSite(siteKey);

            SiteSettingVO siteSettingVO = new SiteSettingVO();
            SiteVO siteVO = new SiteVO();
            BeanUtils.copyProperties(siteDO, siteVO);
            // The DST view is built from the site's stored DST together with the cached DST info
            // for this site key, not from the stored value alone.
            siteVO.setDst(DstDTO.createDstDTO(siteDO.getDst(), DstInfoCacheManager.getDstInfo(siteKey)));

            siteSettingVO.setSiteVO(siteVO);
            // Any setting that fails to load is left null in the VO instead of failing the whole
            // read, since loadSettingVO returns null on error.
            fillSiteSettingVO(siteKey, siteSettingVO);

            return new OperationResponse(ErrorCode.OK, siteSettingVO);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse modifySiteSetting(String siteKey, SiteSettingVO siteSetting) {
        if (StringUtil.isEmpty(siteKey)) {
            logger.debug("siteKey is null");
            return OperationResponse.PARAM_ERROR;
        }

        // tryLock returns null instead of waiting when the site is busy, so two concurrent writers
        // get SITE_BUSY rather than queueing.
        Lock siteLock = SiteLockManager.tryLock(siteKey);
        if (siteLock == null) {
            logger.warn("Failed to get Lock.");
            return OperationResponse.SITE_BUSY;
        }

        Lock ignoredAccountLock = null;
        boolean isDeviceAccountChanged = false;
        OperationResponse modifySiteResult ;
        try {
            // For an unknown key the lock entry created by tryLock is dropped from
            // SiteLockManager; the finally block below still releases the lock object that was
            // acquired.
            if (!siteRepository.existsByKey(siteKey)) {
                logger.warn("Site {} does not exist.", siteKey);
                SiteLockManager.removeSiteLock(siteKey);
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            DeviceAccountSettingDO currentDeviceAccountSetting = deviceAccountSettingService.getSetting(siteKey);
            String currentUserName = currentDeviceAccountSetting.getUsername();
            String currentPassword = currentDeviceAccountSetting.getPassword();
            // The change test compares both username and password with what is stored; a null VO
            // means the request leaves the account alone. Example: stored "admin"/"p1" and
            // requested "admin"/"p2" differ on password, so the account counts as changed.
            DeviceAccountSettingVO deviceAccountSettingVO = siteSetting.getDeviceAccountSettingVO();
            // deviceAccount changed?
            if (null != deviceAccountSettingVO
                && (!currentUserName.equals(deviceAccountSettingVO.getUsername())
                || !currentPassword.equals(deviceAccountSettingVO.getPassword()))) {
                isDeviceAccountChanged = true;
            }

            // if account not changed, then no need to record the result;
            if (isDeviceAccountChanged) {
                // The account lock is taken while the site lock is already held, and unlike the
                // site lock it stays held past this try block until the device push below has
                // finished.
                ignoredAccountLock = AccountLockManager.acquireSiteLock(siteKey);
                if (ignoredAccountLock == null) {
                    logger.warn("Failed to modifySiteSetting {}, as fail to account lock it", siteKey);
                    return new OperationResponse(ErrorCode.MODIFY_ACCOUNT_BUSY);
                }
            }

            // On success and with a device account change, the result carries the
            // ModifyDeviceAccountDTO returned by the deviceAccount setting service, which the push
            // after the site lock needs.
            modifySiteResult = applySiteSetting(siteKey, siteSetting);
            if (!modifySiteResult.success()) {
                // On a failed apply the push won't happen, so the account lock has to be released
                // here; the site lock is released by the finally block.
                if (ignoredAccountLock != null) {
                    ignoredAccountLock.unlock();
                }
                return modifySiteResult;
            }
        } catch (Exception e) {
            logger.error("Failed to modifySiteSetting {}.", siteKey, e);
            if (ignoredAccountLock != null) {
                ignoredAccountLock.unlock();
            }
            return OperationResponse.GENERAL_ERROR;
        } finally {
            siteLock.unlock();
        }

        // Runs only after the site lock is released, so the push to devices does not hold up other
        // site writes, while the still-held account lock keeps a second credential change from
        // overlapping it.
        if (isDeviceAccountChanged) {
            try {
                ModifyDeviceAccountDTO data = (ModifyDeviceAccountDTO) modifySiteResult.getResult();
                if (data != null) {
                    deviceAccountSettingService.modifyDeviceAccount(siteKey, data);
                }
            } finally {
                // Release sits in finally so an exception from modifyDeviceAccount can't leave the
                // account lock held.
                ignoredAccountLock.unlock();
            }
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse applySiteSetting(String siteKey, SiteSettingVO siteSetting) {

        // All steps below write as they go; a later failure returns early and does not revert
        // steps that already ran.
        SiteDO siteDO = siteRepoService.getSite(siteKey);
        SiteVO siteVO = siteSetting.getSiteVO();

        SpeedTestSettingVO speedTestSettingVO = siteSetting.getSpeedTestSettingVO();
        RemoteLogSettingVO remoteLogSettingVO = siteSetting.getRemoteLogSettingVO();
        // Enabled speed test needs an interval, and enabled remote logging needs host, port and
        // the moreClientLog flag; a disabled setting passes without them.
        if (speedTestSettingVO != null
            && speedTestSettingVO.getEnable()
            && speedTestSettingVO.getInterval() == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (remoteLogSettingVO != null
            && remoteLogSettingVO.getEnable()
            && (remoteLogSettingVO.getHost() == null || remoteLogSettingVO.getPort() == null || remoteLogSettingVO.getMoreClientLog() == null)) {
            return OperationResponse.PARAM_ERROR;
        }

        if (siteVO != null) {
            // Validation runs against the stored name so that keeping the current name is not
            // reported as a duplicate.
            OperationResponse response = validateSite(siteDO.getName(), siteVO);
            if (!response.success()) {
                return response;
            }
            siteDO.setRegion(siteVO.getRegion());
            // Region and scenario are always overwritten from the VO, but the name only when the
            // VO gives one.
            if (siteVO.getName() != null) {
                siteDO.setName(siteVO.getName());
            }
            siteDO.setScenario(siteVO.getScenario());
            // The time zone is handled before DST on purpose: once setTimeZone has run, modifyDst
            // saves and sends DST with the new zone. A changed zone also makes the site settings
            // copy and the schedules pick up the new zone.
            if (InputValidator.isChanged(siteVO.getTimeZone(), siteDO.getTimeZone())) {
                siteDO.setTimeZone(siteVO.getTimeZone());
                siteSettingService.copySiteSetting(siteKey, siteDO.getTimeZone());
                scheduleService.updateSiteTimeZone(siteKey, siteDO.getTimeZone());
            }

            // The DST branch runs only when the merger reports a difference, so an unchanged DST
            // is neither saved again nor sent to devices.
            if (DstMerger.isChanged(siteDO.getDst(), siteVO.getDst())) {
                OperationResponse modifyDstResult = modifyDst(siteDO, siteVO);
                if (!modifyDstResult.success()) {
                    return modifyDstResult;
                }
            }

            OperationResponse saveSiteResponse = siteRepoService.updateSite(siteDO);
            if (!saveSiteResponse.success()) {
                return saveSiteResponse;
            }
        }

        // 循环刷新其他参数
        OperationResponse deviceAccountModifyResponse = null;
        // Settings are applied one by one in map order and the first failed one ends the loop,
        // leaving settings already applied in place. Names with no registered service are skipped
        // with a warning, not treated as errors.
        for (Entry<String, AbstractSiteSettingDO> entry : siteSetting.convertToDOMap().entrySet()) {
            BaseSiteSettingService settingService = siteSettingServices.get(entry.getKey());
            if (settingService == null) {
                logger.warn("Failed to resolve site setting service to modify [{}]", entry.getKey());
                continue;
            }

            OperationResponse modifyResponse = settingService.modifySetting(siteKey, entry.getValue(), true);
            if (!modifyResponse.success()) {
                return modifyResponse;
            }
            // The deviceAccount response is kept so its ModifyDeviceAccountDTO reaches
            // modifySiteSetting, which pushes the account after the site lock is released; if the
            // request had no device account, plain SUCCESS is returned.
            if ("deviceAccount".equals(entry.getKey())) {
                deviceAccountModifyResponse = modifyResponse;
            }
        }

        return deviceAccountModifyResponse == null ? OperationResponse.SUCCESS : deviceAccountModifyResponse;
    }

    private OperationResponse modifyDst(SiteDO siteDO, SiteVO siteVO) {
        // The old enable state has to be read before setDst replaces it with the merged value.
        boolean oldDstEnable = siteDO.getDst() != null && Boolean.TRUE.equals(siteDO.getDst().getEnable());
        DstPO newDstPO = DstMerger.merge(siteDO.getDst(), siteVO.getDst());
        siteDO.setDst(newDstPO);

        // Saving uses the site's current time zone, which applySiteSetting has already updated
        // when the zone changed in the same request.
        OperationResponse response = dstService.saveDst(newDstPO, siteDO.getTimeZone(),siteDO.getKey());
        if (!response.success()) {
            return response;
        }

        // Config is sent when DST was or becomes enabled, so turning DST off still reaches the
        // devices. Example: old enabled, new disabled sends; old disabled, new disabled sends
        // nothing.
        if (oldDstEnable || Boolean.TRUE.equals(newDstPO.getEnable())) {
            dstService.sendDstConfig(siteDO.getKey(), DateFormatUtil.toDstInfo(newDstPO, siteDO.getTimeZone()));
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Checks run in a fixed order and the first failure is returned: duplicate name, then region,
     * time zone and scenario.
     */
    private OperationResponse validateSite(String siteOriginName, SiteVO siteVO){
        // The name lookup runs only when the requested name differs from the site's current name,
        // so renaming to the same name never hits the duplicate check.
        if (!siteOriginName.equals(siteVO.getName()) && siteRepository.findByName(siteVO.getName()) != null) {
            logger.warn("Site {} to create is already existed.", siteVO.getName());
            return new OperationResponse(ErrorCode.DUPLICATE_SITE_NAME);
        }

        if (!CountryUtil.isValidCountry(siteVO.getRegion())) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [region]", null);
        }

        if (!TimeZones.containsZone(siteVO.getTimeZone())) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone]", null);
        }

        // Scenarios are looked up in the list stored under the id "siteScenario"; any scenario not
        // in that list is rejected.
        if (!siteScenarioRepository.existsByIdAndScenariosContains("siteScenario", siteVO.getScenario())){
            return new OperationResponse(ErrorCode.SCENARIO_DOES_NOT_EXIST);
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse modifySite(String siteKey, SiteVO siteVO) {
        // Overwrites scenario, region, time zone and name without the checks of validateSite, and
        // unlike applySiteSetting it neither copies settings nor updates schedules when the time
        // zone changes.
        Supplier<OperationResponse> operation = () -> {
            SiteDO siteDO = siteRepoService.getSite(siteKey);
            siteDO.setScenario(siteVO.getScenario());
            siteDO.setRegion(siteVO.getRegion());

            //if site not japan, disable disasterMode
            if (!siteVO.getRegion().equals("Japan")) {
                disasterModeService.setDisasterMode(siteKey, false);
            }

            siteDO.setTimeZone(siteVO.getTimeZone());
            siteDO.setName(siteVO.getName());

            return siteRepoService.updateSite(siteDO);
        };

        return siteWriteLocked(siteKey, operation).get();
    }

    @Override
    public OperationResponse getSiteSettingData(String siteKey, String settingName) {
        // Only names registered by loadSettingServices are served; anything else gets
        // OPERATION_NOT_SUPPORTED.
        BaseSiteSettingService settingService = siteSettingServices.get(settingName);
        if (settingService == null) {
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        return getSettingResponse(settingName, siteKey,
            settingService.getEntityClass(), settingService.getSettingClass());
    }

    @Override
    public OperationResponse updateSiteSettingFromJson(String siteKey, String settingName, String body) {
        BaseSiteSettingService settingService = siteSettingServices.get(settingName);
        if (settingService == null) {
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        // The body is parsed into the service's own entity class, so the JSON fields must match
        // that class.
        AbstractSiteSettingDO setting = (AbstractSiteSettingDO) JsonUtils.fromJson(body, settingService.getEntityClass());
        // Setting names are validated by the lookup above, while the setting content is checked
        // only by the setting service's modifySetting.
        OperationResponse response = siteWriteLocked(siteKey, () -> settingService.modifySetting(siteKey, setting, true)).get();
        // The device push runs after the locked operation has returned, and only for deviceAccount
        // when a ModifyDeviceAccountDTO came back; other settings return the service's response as
        // is.
        if (response.success() && "deviceAccount".equals(settingName) && response.getResult() instanceof ModifyDeviceAccountDTO) {
            deviceAccountSettingService.modifyDeviceAccount(siteKey, (ModifyDeviceAccountDTO) response.getResult());
        }
        return response;
    }

    /**
     * Loads 13 settings, each by its name and its entity and VO classes; the names must match
     * those in supportedSettingKeys and in the repository.
     */
    private void fillSiteSettingVO(String siteKey, SiteSettingVO siteSettingVO) {
        siteSettingVO.setLedSettingVO(loadSettingVO("led", siteKey,
            LedSettingDO.class, LedSettingVO.class));
        siteSettingVO.setAutoUpgradeSettingVO(loadSettingVO("autoUpgrade", siteKey,
            AutoUpgradeSettingDO.class, AutoUpgradeSettingVO.class));
        siteSettingVO.setChannelLimitSettingVO(loadSettingVO("channelLimit", siteKey,
            ChannelLimitSettingDO.class, ChannelLimitSettingVO.class));
        siteSettingVO.setMeshSettingVO(loadSettingVO("mesh", siteKey,
            MeshSettingDO.class, MeshSettingVO.class));
        siteSettingVO.setSpeedTestSettingVO(loadSettingVO("speedTest", siteKey,
            SpeedTestSettingDO.class, SpeedTestSettingVO.class));
        siteSettingVO.setAlertSettingVO(loadSettingVO("alert", siteKey,
            AlertSettingDO.class, AlertSettingVO.class));
        siteSettingVO.setRemoteLogSettingVO(loadSettingVO("remoteLog", siteKey,
            RemoteLogSettingDO.class, RemoteLogSettingVO.class));
        siteSettingVO.setAdvancedFeatureVO(loadSettingVO("advancedFeature", siteKey,
            AdvancedFeatureDO.class, AdvancedFeatureVO.class));
        siteSettingVO.setRoamingSettingVO(loadSettingVO("roaming", siteKey,
            RoamingSettingDO.class, RoamingSettingVO.class));
        siteSettingVO.setBandSteeringVO(loadSettingVO("bandSteering", siteKey,
            BandSteeringDO.class, BandSteeringVO.class));
        siteSettingVO.setAirtimeFairnessSettingVO(loadSettingVO("airtimeFairness", siteKey,
            AirtimeFairnessSettingDO.class, AirtimeFairnessSettingVO.class));
        siteSettingVO.setBeaconControlVO(loadSettingVO("beaconControl", siteKey,
            BeaconControlDO.class, BeaconControlVO.class));
        siteSettingVO.setDeviceAccountSettingVO(loadSettingVO("deviceAccount", siteKey,
            DeviceAccountSettingDO.class, DeviceAccountSettingVO.class));
    }

    /**
     * Missing classes, for example from a service that returns null from getEntityClass, give
     * PARAM_ERROR before any lock is taken.
     */
    private <T extends AbstractSiteSettingDO, V> OperationResponse getSettingResponse(String settingName, String siteKey,
                            Class<T> t, Class<V> v) {
        if (t == null || v == null) {
            logger.warn("Failed to get site setting [{}] of site [{}], " +
                            "doClass {}, voClass:{}", settingName, siteKey, t, v);
            return OperationResponse.PARAM_ERROR;
        }
        // A setting that is missing or can't be built becomes GENERAL_ERROR instead of an OK
        // response with no data.
        return siteReadLocked(siteKey, () -> {
            V settingVO = loadSettingVO(settingName, siteKey, t, v);
            if (settingVO == null) {
                return OperationResponse.GENERAL_ERROR;
            }
            return new OperationResponse(ErrorCode.OK, settingVO);
        }).get();
    }

    /**
     * Returns null on either failure instead of throwing, which lets fillSiteSettingVO keep
     * loading the remaining settings.
     */
    private <T extends AbstractSiteSettingDO, V> V loadSettingVO(String settingName, String siteKey,
                                                   Class<T> tClass, Class<V> vClass) {
        V settingVO ;
        try {
            // The VO class needs a public no-argument constructor; any reflection error is logged
            // and ends the load.
            settingVO = vClass.getConstructor().newInstance();
        } catch (Exception e) {
            logger.warn("Construct of class [{}] failed.", vClass, e);
            return null;
        }
        T siteSettingDO = siteSettingRepoService.getSettingOfType(settingName, siteKey, tClass);

        if (siteSettingDO == null) {
            logger.warn("Failed to find [{}] setting of site [{}]", settingName, siteKey);
            return null;
        }

        // Spring BeanUtils copies properties whose names match and whose types are assignable, so
        // a field that is renamed or retyped on either side is silently left unset in the VO.
        BeanUtils.copyProperties(siteSettingDO, settingVO);
        return settingVO;
    }

    @Override
    public OperationResponse getApChannels(String siteKey) {
        // Channels depend only on the site's stored region, and this read takes no site lock.
        SiteDO siteDO = siteRepoService.getSite(siteKey);
        String region = siteDO.getRegion();
        return new OperationResponse(ErrorCode.OK,
            apChannelService.getChannelList(region));
    }

    @Override
    public OperationResponse setDisasterMode(String siteKey, JSONObject reqJson) {
        Supplier<OperationResponse> operation = () -> {
            try {
                // optInt gives 0 when status is missing or not numeric, so such a request is
                // accepted only if one of the two enum statuses is 0; otherwise it ends in
                // PARAM_ERROR.
                int status = reqJson.optInt("status");
                if (status == DisasterModeEnum.ON.getStatus()) {
                    return disasterModeService.setDisasterMode(siteKey, true);
                } else if (status == DisasterModeEnum.OFF.getStatus()) {
                    return disasterModeService.setDisasterMode(siteKey, false);
                } else {
                    return OperationResponse.PARAM_ERROR;
                }
            } catch (Exception e) {
                logger.warn(e.toString(), e);
                return OperationResponse.PARAM_ERROR;
            }
        };

        return siteWriteLocked(siteKey, operation).get();
    }


    /**
     * Setter injection; the class uses these collaborators without null checks, so each must be
     * set before the first call.
     */
    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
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

    public void setApChannelService(ApChannelService apChannelService) {
        this.apChannelService = apChannelService;
    }

    public void setDisasterModeService(DisasterModeService disasterModeService) {
        this.disasterModeService = disasterModeService;
    }

    public void setDstService(DstService dstService) {
        this.dstService = dstService;
    }

    public void setDeviceAccountSettingService(DeviceAccountSettingService deviceAccountSettingService) {
        this.deviceAccountSettingService = deviceAccountSettingService;
    }

    public void setApplicationContext(@Nonnull ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
}

/*
 * Runs the controller's first-run setup wizard. quickSetup validates a JSON request, then takes
 * the global write lock and works in a fixed order: it builds a root user, optionally creates a
 * main and a guest SSID on the primary site, renames the device account and creates the user. It
 * then applies the time zone, adopts devices, stores controller, site and scenario settings, and
 * marks the stored initialization record as configured. getDefaultSettings returns prefilled
 * controller name, time zone and region under the read lock of the same LockManager, but only
 * while that record is not configured. getConfiguredStatus reports the state. Most collaborators
 * arrive through setters; the three repositories are autowired.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.apigateway.api.service.configure.global.WizardApiService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.util.validate.EmailValidator;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.PskSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateAndBeaconCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WepKeySettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WpaSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.SiteScenarioRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.global.OmadacSettingService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;
import com.jaltatia.omada.service.user.UserService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 配置向导实现类
 */
@KeepClassNameAndSetter
public class WizardApiServiceImpl implements WizardApiService {

    private static final Logger logger = LoggerFactory.getLogger(WizardApiServiceImpl.class);

    /**
     * Used to load the primary site, whose key scopes the user and SSIDs, and to save its region,
     * time zone and scenario at the end of setup.
     */
    @Autowired
    private SiteRepository siteRepository;

    /**
     * Holds the single global record with id "siteScenario" whose list gathers every scenario
     * chosen during setup.
     */
    @Autowired
    private SiteScenarioRepository siteScenarioRepository;

    /**
     * Supplies the primary WLAN group of a site; its id becomes the wlanId of each SSID built by
     * createSsid.
     */
    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    // ssid服务
    private SsidService ssidService;
    // 用户管理服务
    private UserService userService;
    // 设备服务
    private DeviceService deviceService;
    // 全局设置服务
    private OmadacSettingService omadacSettingService;
    //系统初始化配置信息
    private InitializationInfoRepoService initializationInfoRepoService;
    // 设备账号设置
    private SiteSettingRepoService siteSettingRepoService;
    // hwc cloud 服务
    private HwcService hwcService;
    //定时任务服务
    private ScheduleService scheduleService;

    /**
     * @return the OperationResponse
     * @Description 快速配置Omada Controller
     */
    @Override
    public OperationResponse quickSetup(JSONObject param) {

        // Cloud-based controllers are turned away before the mode flag, the lock or any stored
        // data is touched.
        if (OmadacType.isCloudBase()) {
            logger.warn("CloudBase Controller can not quick setup by omada web.");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        // The mode flag is set before the lock and before any check, so it stays set even when
        // this request is later rejected.
        if (!OmadacType.isModeInitialized()) {
            OmadacType.setModeInitialized(true);
        }
        // 设置快速配置上锁，防止并行时重复配置
        Lock lock = LockManager.getWriteLock();
        // The write lock serialises whole setup runs, so two concurrent requests cannot both see
        // an unconfigured record and both configure. It also keeps getDefaultSettings, which takes
        // the read lock, from running mid-setup.
        lock.lock();
        try {

            //获取配置标识
            InitializationInfoDO initializationInfo = initializationInfoRepoService.getInitializationInfo();

            // Once a run has saved configured=true, every later call ends here with
            // INVALID_PERMISSION.
            if (null != initializationInfo && initializationInfo.getConfigured()) {
                logger.warn("Controller already configured.");
                return new OperationResponse(ErrorCode.INVALID_PERMISSION);
            }

            // On a first run with no stored record, a fresh one with id "initialization" and both
            // flags false is built in memory. It is saved only near the end, after the user and
            // time zone steps succeed.
            if (null == initializationInfo) {
                initializationInfo = new InitializationInfoDO();
                initializationInfo.setConfigured(false);
                initializationInfo.setId("initialization");
                initializationInfo.setInitialized(false);
            }

            //校验配置快速配置参数
            if (param == null) {
                // Validation failures from here down return before anything is written, apart from
                // the mode flag set above.
                logger.warn("Invalid request, params is null");
                return OperationResponse.PARAM_ERROR;
            }

            // 时区
            String timeZone = param.optString("timeZone");
            // org.json's optString yields an empty string for a missing key, so an absent timeZone
            // is still passed to containsZone, not skipped.
            if (!TimeZones.containsZone(timeZone)) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone].", null);
            }
            //场景
            String scenario = param.optString("scenario");
            // The scenario must be non-empty and must match the whole pattern, since matches() is
            // used rather than find().
            if (StringUtil.isEmpty(scenario) || !RegexPatterns.SCENARIO_PATTERN.matcher(scenario).matches()) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [scenario].", null);
            }
            //区域
            String region = param.optString("region");
            // The region is checked as a country value. The same string is later stored on the
            // site and passed to initGlobalSetting.
            if (!CountryUtil.isValidCountry(region)) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [region].", null);
            }
            //用户名
            String userName = param.optString("username");

            // 邮箱
            String email = null;
            // The email stays null unless the key exists and holds a non-empty value, so a blank
            // email is stored as null rather than "".
            if (JsonUtils.hasKey(param, "email") && !StringUtil.isEmpty(param.optString("email"))) {
                email = param.optString("email");
            }

            //密码
            String password = param.optString("password");
            // Only the password is checked here. The username is just logged, then handed to the
            // user record and the device account.
            if (!EmailValidator.isValidPassword(password)) {
                logger.warn("Invalid password for {}.", userName);
                return new OperationResponse(ErrorCode.INVALID_PASSWORD);
            }

            //controller名称
            String controllerName = param.optString("controllerName");
            // An empty name and a pattern mismatch both yield the same CLOUD_ALIAS_LENGTH_INVALID
            // code.
            if (StringUtil.isEmpty(controllerName)
                    || !RegexPatterns.CONTROLLER_NAME_PATTERN.matcher(controllerName).matches()) {
                return new OperationResponse(ErrorCode.CLOUD_ALIAS_LENGTH_INVALID);
            }

            // 配置Site
            SiteDO defaultSite = siteRepository.findByPrimary(true);
            // The primary site's key is the only site this run touches. It scopes the user, both
            // SSIDs, the device account and the schedule update.
            String defSite = defaultSite.getKey();
            //站点key列表
            List<String> siteIdList = new ArrayList<>();
            // This one-element list is the user's site list passed to createUser.
            siteIdList.add(defSite);
            logger.debug("default site: {}", defSite);

            //创建Controller的用户
            Calendar calendar = Calendar.getInstance();
            // The user is built in memory only. It is persisted by createUser after the SSIDs
            // exist and the device account name has changed.
            UserDO user = new UserDO();
            user.setName(userName);
            user.setPassword(password);
            user.setEmail(email);
            user.setVerified(true);
            user.setAlert(true);
            user.setCreatedTime(calendar.getTime());
            // The role code and the permission set both derive from the same SYSTEM_ROOT constant,
            // so they cannot disagree.
            UserRole check = UserRole.SYSTEM_ROOT;
            user.setRoleType(check.getCode());
            user.setPermissions(UserRole.getPermissions(check));
            user.setAllSite(true);

            //创建无线网络
            String ssidId = null;
            // These ids start null. The failure path below deletes only the SSIDs whose id was
            // actually obtained.
            String guestSsidId = null;
            String wlanId = null;

            // SSIDs are created only when both ssidName and ssidPassword keys are present, which
            // lets getString be used safely. guestEnable is read only inside this branch, so a
            // guest network without a main SSID is never created.
            if (JsonUtils.hasKeys(param, new String[]{"ssidName", "ssidPassword"})) {
                //非guest网络
                SsidDO ssidDO = createSsid(param.getString("ssidName"), param.getString("ssidPassword"), defSite);
                // The wlanId comes from the primary WLAN group set in createSsid. It is reused
                // when deleting both the main and the guest SSID.
                wlanId = ssidDO.getWlanId();
                OperationResponse ssidResponse = ssidService.addSsid(ssidDO, false);
                if (!ssidResponse.success()) {
                    return ssidResponse;
                }
                try {
                    // The new id is expected under "ssidId" in a Map result. A null or non-Map
                    // result throws inside this try and ends in GENERAL_ERROR.
                    ssidId = (String) ((Map) ssidResponse.getResult()).get("ssidId");
                } catch (Exception e) {
                    logger.warn(e.toString(), e);
                    return OperationResponse.GENERAL_ERROR;
                }

                //guest网络
                if (param.optBoolean("guestEnable")) {
                    // The guest name is read with optString, so a missing guestSsidName becomes an
                    // empty string rather than an exception.
                    SsidDO guestSsidDO = createGuestSsid(param.optString("guestSsidName"), defSite);
                    OperationResponse guestSsidResponse = ssidService.addSsid(guestSsidDO, false);
                    if (!guestSsidResponse.success()) {
                        //guest网络创建失败时要删除之前创建的网络
                        ssidService.deleteSsid(defSite, wlanId, ssidId, false);
                        return guestSsidResponse;
                    }
                    try {
                        guestSsidId = (String) ((Map) guestSsidResponse.getResult()).get("ssidId");
                    } catch (Exception e) {
                        logger.warn(e.toString(), e);
                        return OperationResponse.GENERAL_ERROR;
                    }
                }
            }
            //把设备账号的用户名设置为新创建的用户名
            DeviceAccountSettingDO deviceSetting = siteSettingRepoService.getDeviceAccountSetting(defSite);
            deviceSetting.setUsername(userName);
            siteSettingRepoService.saveDeviceAccountSetting(deviceSetting);
            //创建Controller账号
            OperationResponse createUserResponse = userService.createUser(user, siteIdList, defSite);
            //apply timezone
            OperationResponse applyResult = applyTimeZone(timeZone);
            // The rollback removes any SSIDs created and restores the default device username,
            // then returns the createUser response. For example, if a main SSID was made but no
            // guest, only ssidId is deleted.
            if (!createUserResponse.success() || !applyResult.success()) {
                //配置失败需要删除之前添加的配置
                if (ssidId != null) {
                    ssidService.deleteSsid(defSite, wlanId, ssidId, false);
                }
                if (guestSsidId != null) {
                    ssidService.deleteSsid(defSite, wlanId, guestSsidId, false);
                }

                //设备账号的用户名恢复为默认用户名
                deviceSetting.setUsername(DefaultAccount.DEFAULT_USERNAME);
                siteSettingRepoService.saveDeviceAccountSetting(deviceSetting);

                return createUserResponse;
            }

            // adopt devices
            int selectType = param.optInt("selectType");
            JSONArray deviceArray = param.optJSONArray("deviceList");

            // 选择类型为2或3时逐个添加设备，否则adoptDeviceList为空
            List<String> adoptDeviceList = new ArrayList<>();
            // Only selectType 2 or 3 with a deviceList present fills the list. For example, 2 with
            // ["a","b"] gives two entries, while 1, or 2 without deviceList, gives an empty list.
            if ((Objects.equals(2, selectType)
                    || Objects.equals(3, selectType)) && deviceArray != null) {
                for (int index = 0; index < deviceArray.length(); index++) {
                    adoptDeviceList.add(deviceArray.optString(index));
                }
            }

            // Devices are adopted with the default device account credentials, not the newly
            // chosen username and password.
            deviceService.adoptPendingDevices(selectType, adoptDeviceList, DefaultAccount.DEFAULT_USERNAME,
                    DefaultAccount.DEFAULT_PASSWORD);

            //配置Controller名称
            omadacSettingService.setControllerName(controllerName);
            //标记为已配置
            initializationInfo.setConfigured(true);
            // Once this is saved, later quickSetup and getDefaultSettings calls are refused with
            // INVALID_PERMISSION.
            initializationInfoRepoService.saveInitializationInfo(initializationInfo);
            //设置区域和时区
            defaultSite.setRegion(region);
            defaultSite.setTimeZone(timeZone);
            //设置scenario
            defaultSite.setScenario(scenario);
            // Region, time zone and scenario go onto the primary site in a single save. The
            // schedule update that follows reuses the same time zone.
            siteRepository.save(defaultSite);
            //设置时区之后更新site的定时调度配置
            scheduleService.updateSiteTimeZone(defaultSite.getKey(), timeZone);

            //add scenario to global setting
            SiteScenarioDO initInfoDO = siteScenarioRepository.findById("siteScenario").orElse(null);
            // When no global record exists, one is built from the cached init data. new ArrayList
            // copies the cached scenario list, so the add below changes only the record being
            // saved.
            if (initInfoDO == null) {
                SiteScenarioDO siteScenario = InitDataCache.getInitData().getGlobalSetting().getSiteScenario();
                siteScenario.setId("siteScenario");
                initInfoDO = new SiteScenarioDO();
                initInfoDO.setId("siteScenario");
                initInfoDO.setScenarios(new ArrayList<>(siteScenario.getScenarios()));
            }
            // Duplicates are skipped. Existing [a, b] with scenario b stays [a, b], while scenario
            // c gives [a, b, c].
            if (!initInfoDO.getScenarios().contains(scenario)) {
                initInfoDO.getScenarios().add(scenario);
            }
            // The record is saved on every run, even when its list did not change.
            siteScenarioRepository.save(initInfoDO);

            //初始化全局设置数据
            omadacSettingService.initGlobalSetting(timeZone, region);

            // 用户体验改进计划
            Boolean expImprove = param.optBoolean("expImprove");
            // optBoolean gives false for a missing or non-boolean value, so the experience setting
            // is off unless true is sent.
            omadacSettingService.setExperienceImprove(Boolean.TRUE.equals(expImprove));

        } finally {
            // Unlocking in finally releases the write lock on every early return inside the try
            // and on any thrown exception.
            lock.unlock();
        }

        // SUCCESS is reached only when no step inside the try returned early.
        return OperationResponse.SUCCESS;
    }

    /**
     * @return OperationResponse
     * @Description 查询配置状态
     */
    @Override
    public OperationResponse getConfiguredStatus() {
        // Cloud-based controllers are always reported as configured, without reading the stored
        // record.
        if (OmadacType.isCloudBase()) {
            return new OperationResponse(ErrorCode.OK, Collections.singletonMap("configured", true));
        }
        // The reply is a one-key map, {"configured": value}, wrapped in an OK response.
        return new OperationResponse(ErrorCode.OK,
                Collections.singletonMap("configured", initializationInfoRepoService.isInitialized()));
    }

    /**
     * @return OperationResponse
     * @Description 获取默认设置
     */
    @Override
    public OperationResponse getDefaultSettings() {
        // The read lock comes from the same LockManager as quickSetup's write lock, so defaults
        // are never read while a setup run holds it.
        Lock lock = LockManager.getReadLock();
        lock.lock();
        try {
            //获取配置标识
            InitializationInfoDO initializationInfo = initializationInfoRepoService.getInitializationInfo();
            // This uses the same configured check as quickSetup, so defaults are offered only
            // before setup completes.
            if (null != initializationInfo && initializationInfo.getConfigured()) {
                logger.warn("Controller already configured.");
                return new OperationResponse(ErrorCode.INVALID_PERMISSION);
            }
            // Both suggestions come from the JVM: the default calendar's zone id, normalised, and
            // the default locale's country code turned into a region.
            String timeZone = TimeZones.normalizeZone(Calendar.getInstance().getTimeZone().getID());
            String region = RegionUtil.fromCountryCode(Locale.getDefault().getCountry());
            // Capacity 4 leaves room for the three entries put below.
            Map<String, Object> retInfo = new HashMap<>(4);
            retInfo.put("controllerName", omadacSettingService.getControllerName());
            retInfo.put("timeZone", timeZone);
            retInfo.put("region", region);
            return new OperationResponse(ErrorCode.OK, retInfo);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A hardware controller also gets the converted zone through hwcService. The JVM default zone
     * is set in every case, and the method always reports SUCCESS.
     */
    private OperationResponse applyTimeZone(String timeZone) {
        if (OmadacType.isHardware()) {
            hwcService.setTimezone(TimeZoneConverter.convert(timeZone));
        }
        TimeZones.setJvmTimeZone(TimeZoneConverter.convert(timeZone));
        return OperationResponse.SUCCESS;
    }

    /**
     * @return SsidDO
     * @Description 生成guest网络Ssid配置
     */
    private SsidDO createGuestSsid(String guestSsidName, String defSite) {

        // The guest SSID starts from the same template with no password, then overrides security
        // to 0 and turns on the guest flag.
        SsidDO guestSsidDO = createSsid(guestSsidName, null, defSite);
        guestSsidDO.setSecurity(0);
        guestSsidDO.setGuestNetEnable(true);
        return guestSsidDO;

    }

    /**
     * @return SsidDO
     * @Description 生成无线网络Ssid的配置
     */
    private SsidDO createSsid(String ssidName, String ssidPassword, String defSite) {
        // Every security block is filled with fixed values whatever the mode; only name, PSK key
        // and site vary. Nothing is saved here, since the caller passes the result to
        // ssidService.addSsid.
        SsidDO ssidDO = new SsidDO();
        //Enterprise
        WpaSettingDO wpaSettingDO = new WpaSettingDO();
        wpaSettingDO.setVersionEnt(2);
        wpaSettingDO.setEncryptionEnt(3);
        wpaSettingDO.setRekeyInterval(0);
        wpaSettingDO.setIntervalType(0);
        wpaSettingDO.setGikRekeyEnable(false);
        ssidDO.setWpaSetting(wpaSettingDO);
        //PresharedKey
        PskSettingDO pskSettingDO = new PskSettingDO();
        pskSettingDO.setVersionPsk(2);
        pskSettingDO.setEncryptionPsk(3);
        pskSettingDO.setRekeyPskInterval(0);
        // The caller's password becomes the pre-shared key. For guest SSIDs it is null.
        pskSettingDO.setPskKey(ssidPassword);
        pskSettingDO.setIntervalPskType(0);
        pskSettingDO.setGikRekeyPskEnable(false);
        ssidDO.setPskSetting(pskSettingDO);
        //WEP
        WepKeySettingDO wepKeySettingDO = new WepKeySettingDO();
        wepKeySettingDO.setWepType(3);
        wepKeySettingDO.setWepKeyIndex(1);
        wepKeySettingDO.setWepKeyFormat1(2);
        wepKeySettingDO.setWepKeyFormat2(2);
        wepKeySettingDO.setWepKeyFormat3(2);
        wepKeySettingDO.setWepKeyFormat4(2);
        wepKeySettingDO.setWepKeyType1(5);
        wepKeySettingDO.setWepKeyType2(5);
        wepKeySettingDO.setWepKeyType3(5);
        wepKeySettingDO.setWepKeyType4(5);
        ssidDO.setWepKeySetting(wepKeySettingDO);
        //Rate Limit
        RateLimitSettingDO rateLimitSettingDO = new RateLimitSettingDO();
        rateLimitSettingDO.setDownLimitEnable(false);
        rateLimitSettingDO.setUpLimitEnable(false);
        ssidDO.setRateLimit(rateLimitSettingDO);
        //Rate And Beacon Control
        RateAndBeaconCtrlDO rateAndBeaconCtrlDO = new RateAndBeaconCtrlDO();
        rateAndBeaconCtrlDO.setRate5gCtrlEnable(false);
        rateAndBeaconCtrlDO.setRate2gCtrlEnable(false);
        ssidDO.setRateAndBeaconCtrl(rateAndBeaconCtrlDO);

        // Band, broadcast, security and the VLAN, schedule, MAC filter and portal switches are
        // fixed values for every wizard SSID, except where createGuestSsid overrides them.
        ssidDO.setBand(3);
        ssidDO.setBroadcast(true);
        ssidDO.setGuestNetEnable(false);
        ssidDO.setName(ssidName);
        ssidDO.setSecurity(3);
        ssidDO.setVlanEnable(false);
        ssidDO.setVlanId(0);
        ssidDO.setWlanScheduleEnable(false);
        ssidDO.setMacFilterEnable(false);
        ssidDO.setSite(defSite);
        ssidDO.setPortalEnable(false);
        // If the site has no primary WLAN group, wlanId stays null and only an error is logged.
        // The SSID is still returned and passed to addSsid.
        WlanGroupDO wlanGroup = wlanGroupRepository.findBySiteAndPrimary(defSite, true);
        if (wlanGroup != null) {
            ssidDO.setWlanId(wlanGroup.getWlanId());
        } else {
            logger.error("Failed to getDefWlanGroupOfCurrentSite");
        }

        return ssidDO;
    }

    /**
     * These setters inject the collaborators that quickSetup and the other methods call without
     * null checks, so each must be set before those methods run.
     */
    public void setInitializationInfoRepoService(InitializationInfoRepoService initializationInfoRepoService) {
        this.initializationInfoRepoService = initializationInfoRepoService;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setOmadacSettingService(OmadacSettingService omadacSettingService) {
        this.omadacSettingService = omadacSettingService;
    }

    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }
}

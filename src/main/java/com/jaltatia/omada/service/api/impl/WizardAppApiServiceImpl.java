/*
 * Runs the controller's one-time setup wizard and supplies the defaults the wizard form starts
 * from. configure checks the JSON request and then, under the global write lock, does the setup on
 * the primary site: it creates optional main and guest SSIDs, sets the device account name,
 * creates the root administrator and applies the time zone. It then adopts pending devices, names
 * the controller, stores region, time zone and scenario, and marks the initialization record as
 * configured so that later calls are refused. getWizardInitInfo holds the read lock and returns
 * defaults drawn from the JVM time zone and default locale. buildSsid and buildDefaultSsid build
 * the SSID entities handed to ssidService; the services are injected through setters and must be
 * set before either public method runs.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.apigateway.api.service.configure.global.WizardAppApiService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.constant.TimeZoneConverter;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.util.validate.EmailValidator;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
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
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;
import com.jaltatia.omada.service.user.UserService;

import java.util.ArrayList;
import java.util.Calendar;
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

@KeepClassNameAndSetter
public class WizardAppApiServiceImpl implements WizardAppApiService {
    private static final Logger logger = LoggerFactory.getLogger(WizardAppApiServiceImpl.class);
    /**
     * The three repositories are field-injected; every other collaborator arrives through a public
     * setter.
     */
    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private SiteScenarioRepository siteScenarioRepository;
    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    /**
     * These are filled only by the setters in this class, so a field that was never set throws
     * NullPointerException when configure or getWizardInitInfo first reaches it.
     */
    private SsidService ssidService;
    private UserService userService;
    private DeviceService deviceService;
    private OmadacSettingService omadacSettingService;
    private InitializationInfoRepoService initializationInfoRepoService;
    private SiteSettingRepoService siteSettingRepoService;
    private HwcService hwcService;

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

    @Override
    public OperationResponse configure(JSONObject wizard) {

        // This mode flag is set before the lock and before any validation, so a request that is
        // later rejected still leaves it true.
        if (!OmadacType.isModeInitialized()) {
            OmadacType.setModeInitialized(true);
        }

        // The write lock covers the configured check through the final save, and the finally block
        // releases it on every early return. Two submissions therefore cannot both pass the
        // configured check.
        final Lock lock = LockManager.getWriteLock();
        lock.lock();
        try {
            InitializationInfoDO init = initializationInfoRepoService.getInitializationInfo();
            // The configured flag makes configure one-shot. It is set true only near the end,
            // after the user and the time zone have been applied.
            if (null != init && init.getConfigured()) {
                logger.warn("Controller already configured.");
                return new OperationResponse(ErrorCode.CONTROLLER_ALREADY_CONFIGURED);
            }
            // A missing record is built in memory only and is saved near the end, so a rejected
            // request writes no initialization record.
            if (null == init) {
                init = new InitializationInfoDO();
                init.setConfigured(false);
                init.setId("initialization");
                init.setInitialized(false);
            }

            // The null check comes after the configured check, so an already configured controller
            // reports that error even for a null body.
            if (wizard == null) {
                logger.warn("Invalid request, params is null");
                return OperationResponse.PARAM_ERROR;
            }

            // timeZone
            String timeZone = wizard.optString("timeZone");

            // optString yields an empty string for a missing key, so absent fields go through the
            // same validity checks as bad values.
            if (!TimeZones.containsZone(timeZone)) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [timeZone].", null);
            }

            String scenario = wizard.optString("scenario");
            if (StringUtil.isEmpty(scenario)) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [scenario].", null);
            }

            String country = wizard.optString("country");
            if (!CountryUtil.isValidCountry(country)) {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, "Invalid parameter [country].", null);
            }

            // username and password
            String username = wizard.optString("username");
            String email = null;
            // The email stays null unless the key is present with a non-empty value.
            if (JsonUtils.hasKey(wizard, "email") && !StringUtil.isEmpty(wizard.optString("email"))) {
                email = wizard.optString("email");
            }
            String password = wizard.optString("password");
            if (!EmailValidator.isValidPassword(password)) {
                logger.warn("Invalid password for {}.", username);
                return new OperationResponse(ErrorCode.INVALID_PASSWORD);
            }

            String controllerName = wizard.optString("controllerName");

            // Both an empty name and a name the controller-name pattern rejects report
            // CLOUD_ALIAS_LENGTH_INVALID.
            if (StringUtil.isEmpty(controllerName) || !RegexPatterns.CONTROLLER_NAME.matcher(controllerName).matches()) {
                return new OperationResponse(ErrorCode.CLOUD_ALIAS_LENGTH_INVALID);
            }

            // The primary site's key scopes everything below: the admin's site list, both SSIDs
            // and the device account setting.
            SiteDO site = siteRepository.findByPrimary(true);
            String siteKey = site.getKey();
            List<String> siteKeys = new ArrayList<>();
            siteKeys.add(siteKey);
            logger.debug("default site: {}", siteKey);

            Calendar now = Calendar.getInstance();
            // The administrator is only assembled here. It is persisted by createUser after the
            // SSID steps, so an SSID failure leaves no user behind.
            UserDO admin = new UserDO();
            admin.setName(username);
            admin.setPassword(password);
            admin.setEmail(email);
            admin.setVerified(true);
            admin.setAlert(true);
            admin.setCreatedTime(now.getTime());
            admin.setRoleType(UserRole.SYSTEM_ROOT.getCode());
            admin.setPermissions(UserRole.getPermissions(UserRole.SYSTEM_ROOT));
            admin.setAllSite(true);

            String ssidId = null;
            String guestSsidId = null;
            String wlanId = null;
            // SSIDs are created only when both keys are present, which makes the getString calls
            // safe. The guest check sits inside this block, so guestEnable has no effect without a
            // main SSID.
            if (JsonUtils.hasKeys(wizard, new String[]{"ssidName", "ssidPassword"})) {
                SsidDO ssid = buildSsid(wizard.getString("ssidName"), wizard.getString("ssidPassword"), siteKey);
                // wlanId comes from the site's primary WLAN group and stays null if buildSsid
                // found none.
                wlanId = ssid.getWlanId();

                OperationResponse operationResponse = ssidService.addSsid(ssid, false);
                if (!operationResponse.success()) {
                    return operationResponse;
                }

                try {
                    // The result is expected to be a Map holding "ssidId". A null result or
                    // another type throws here, and the exception becomes GENERAL_ERROR.
                    ssidId = (String) ((Map<?, ?>) operationResponse.getResult()).get("ssidId");
                } catch (Exception ex) {
                    logger.warn(ex.toString(), ex);
                    return OperationResponse.GENERAL_ERROR;
                }

                // guestNet
                if (wizard.optBoolean("guestEnable")) {
                    SsidDO guestSsid = buildDefaultSsid(wizard.optString("guestSsidName"), siteKey);
                    OperationResponse guestNetResp = ssidService.addSsid(guestSsid, false);
                    if (!guestNetResp.success()) {
                        // The main SSID is deleted when the guest SSID cannot be added, so a
                        // retried wizard does not meet a leftover network.
                        ssidService.deleteSsid(siteKey, wlanId, ssidId, false);
                        return guestNetResp;
                    }

                    try {
                        guestSsidId = (String) ((Map<?, ?>) guestNetResp.getResult()).get("ssidId");
                    } catch (Exception ex) {
                        logger.warn(ex.toString(), ex);
                        return OperationResponse.GENERAL_ERROR;
                    }
                }
            }

            // The device account takes the admin username before the user exists. The failure
            // branch below restores DEFAULT_USERNAME.
            DeviceAccountSettingDO deviceAccount = siteSettingRepoService.getDeviceAccountSetting(siteKey);
            deviceAccount.setUsername(username);
            siteSettingRepoService.saveDeviceAccountSetting(deviceAccount);

            // add user
            OperationResponse response = userService.createUser(admin, siteKeys, siteKey);

            // applyTimeZone runs before the success check, whatever createUser returned.
            OperationResponse ntpResp = applyTimeZone(timeZone);

            // On failure, both SSIDs are deleted using the main SSID's wlanId and the device
            // account name is reset. The createUser response is what gets returned.
            if (!response.success() || !ntpResp.success()) {
                if (ssidId != null) {
                    ssidService.deleteSsid(siteKey, wlanId, ssidId, false);
                }

                if (guestSsidId != null) {
                    ssidService.deleteSsid(siteKey, wlanId, guestSsidId, false);
                }

                deviceAccount.setUsername(DefaultAccount.DEFAULT_USERNAME);
                siteSettingRepoService.saveDeviceAccountSetting(deviceAccount);
                return response;
            }

            // device
            int selectType = wizard.optInt("selectType");
            JSONArray deviceList = wizard.optJSONArray("deviceList");

           List<String> devices = new ArrayList<>();
            // Device ids are forwarded only for selectType 2 or 3. For example, 2 with ["a","b"]
            // passes [a, b], while 1 passes an empty list whatever deviceList holds.
            if ((Objects.equals(2, selectType) || Objects.equals(3, selectType)) && deviceList != null) {
                for (int i = 0; i < deviceList.length(); i++) {
                    devices.add(deviceList.optString(i));
                }
            }
            // Adoption uses the default device credentials, not the username and password entered
            // in the wizard.
            deviceService.adoptPendingDevices(selectType, devices, DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD);

            // system setting
            omadacSettingService.setControllerName(controllerName);

            // init
            init.setConfigured(true);
            // The record is saved with configured true before the site and scenario updates, so
            // later getWizardInitInfo calls are refused from here on.
            initializationInfoRepoService.saveInitializationInfo(init);

            // The country value is stored as the site's region.
            site.setRegion(country);
            site.setTimeZone(timeZone);

            // scenario
            site.setScenario(scenario);

            siteRepository.save(site);

            // The scenario record has the fixed id "siteScenario". When it is absent, it is seeded
            // with a new list copied from the init-data defaults, so the add below changes only
            // the copy.
            SiteScenarioDO siteScenarioDO = siteScenarioRepository.findById("siteScenario").orElse(null);
            if (siteScenarioDO == null) {
                SiteScenarioDO siteScenarioDefault = InitDataCache.getInitData().getGlobalSetting().getSiteScenario();
                siteScenarioDefault.setId("siteScenario");

                siteScenarioDO = new SiteScenarioDO();
                siteScenarioDO.setId("siteScenario");
                siteScenarioDO.setScenarios(new ArrayList<>(siteScenarioDefault.getScenarios()));
            }

            // This prevents duplicates. For example, ["Office"] plus "Office" stays one entry,
            // while "Hotel" is appended.
            if (!siteScenarioDO.getScenarios().contains(scenario)) {
                siteScenarioDO.getScenarios().add(scenario);
            }

            siteScenarioRepository.save(siteScenarioDO);

            omadacSettingService.initGlobalSetting(timeZone, country);

            // set exp help improve
            Boolean expOn = wizard.optBoolean("expImprove");
            omadacSettingService.setExperienceImprove(Boolean.TRUE.equals(expOn));
        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse getWizardInitInfo() {
        final Lock lock = LockManager.getReadLock();
        lock.lock();
        try {
            InitializationInfoDO init = initializationInfoRepoService.getInitializationInfo();
            if (null != init && init.getConfigured()) {
                logger.warn("Controller already configured.");
                return new OperationResponse(ErrorCode.CONTROLLER_ALREADY_CONFIGURED);
            }

            // The suggested zone is the JVM default zone's id passed through normalizeZone.
            String timeZone = TimeZones.normalizeZone(Calendar.getInstance().getTimeZone().getID());
            String region = RegionUtil.fromCountryCode(Locale.getDefault().getCountry());
            Map<String, Object> rst = new HashMap<>(4);

            rst.put("controllerName", omadacSettingService.getControllerName());
            rst.put("timeZone", timeZone);
            rst.put("region", region);
            rst.put("country", region);

            return new OperationResponse(ErrorCode.OK, rst);
        } finally {
            lock.unlock();
        }
    }

    private OperationResponse applyTimeZone(String tzId) {
        // Hardware controllers also get the converted zone through hwcService.
        if (OmadacType.isHardware()) {
            hwcService.setTimezone(TimeZoneConverter.convert(tzId));
        }

        // apply timezone
        TimeZones.setJvmTimeZone(TimeZoneConverter.convert(tzId));

        return OperationResponse.SUCCESS;
    }

    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }

    private SsidDO buildDefaultSsid(String name, String site) {
        // Reuses the full template with a null key, then overrides security to 0 and turns the
        // guest flag on, replacing the values buildSsid set.
        SsidDO ssid = buildSsid(name, null, site);
        ssid.setSecurity(0);
        ssid.setGuestNetEnable(true);

        return ssid;
    }

    private SsidDO buildSsid(final String ssidName, final String password, final String site) {
        // Fills a fixed template. WPA, PSK and WEP sub-settings, rate limits and rate and beacon
        // control are all set whatever security is chosen. The numeric codes are passed to the
        // entities as they stand. The password goes only into the PSK key.
        SsidDO ssid = new SsidDO();
        WpaSettingDO wpaSettingDO = new WpaSettingDO();
        wpaSettingDO.setVersionEnt(2);
        wpaSettingDO.setEncryptionEnt(3);
        wpaSettingDO.setRekeyInterval(0);
        wpaSettingDO.setIntervalType(0);
        wpaSettingDO.setGikRekeyEnable(false);
        ssid.setWpaSetting(wpaSettingDO);

        PskSettingDO pskSettingDO = new PskSettingDO();
        pskSettingDO.setVersionPsk(2);
        pskSettingDO.setEncryptionPsk(3);
        pskSettingDO.setRekeyPskInterval(0);
        pskSettingDO.setPskKey(password);
        pskSettingDO.setIntervalPskType(0);
        pskSettingDO.setGikRekeyPskEnable(false);
        ssid.setPskSetting(pskSettingDO);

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
        ssid.setWepKeySetting(wepKeySettingDO);

        RateLimitSettingDO rateLimitSetting = new RateLimitSettingDO();
        rateLimitSetting.setDownLimitEnable(false);
        rateLimitSetting.setUpLimitEnable(false);
        ssid.setRateLimit(rateLimitSetting);

        RateAndBeaconCtrlDO rateAndBeaconCtrl = new RateAndBeaconCtrlDO();
        rateAndBeaconCtrl.setRate5gCtrlEnable(false);
        rateAndBeaconCtrl.setRate2gCtrlEnable(false);
        ssid.setRateAndBeaconCtrl(rateAndBeaconCtrl);

        ssid.setBand(3);
        ssid.setBroadcast(true);
        ssid.setGuestNetEnable(false);
        ssid.setName(ssidName);
        ssid.setSecurity(3);
        ssid.setVlanEnable(false);
        ssid.setVlanId(0);
        ssid.setWlanScheduleEnable(false);
        ssid.setMacFilterEnable(false);
        ssid.setSite(site);
        ssid.setPortalEnable(false);

        // The SSID is attached to the site's primary WLAN group. If none exists, the error is
        // logged and wlanId stays unset, and the SSID is still returned to the caller.
        WlanGroupDO wlanGroup = wlanGroupRepository.findBySiteAndPrimary(site,true);
        if (wlanGroup != null) {
            ssid.setWlanId(wlanGroup.getWlanId());
        } else {
            logger.error("Failed to getDefWlanGroupOfCurrentSite");
        }

        return ssid;
    }
}

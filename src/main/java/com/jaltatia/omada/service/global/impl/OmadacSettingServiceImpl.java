/*
 * Stores and initialises the controller-wide settings: the general setting record, mail server,
 * history retention, certificate, UI interface, site scenario, global notifications and web ports,
 * each saved under a fixed id. initGlobalSettings runs first-time setup in a set order: it
 * generates a controller id, derives a default name from that id or from the device MAC, then
 * saves each section from the supplied GlobalSettingData. The public name and time-zone setters
 * hold the lock from LockManager.getGlobalSettingLock around their read-modify-save of the
 * "generalSetting" record. getControllerName and getCloudServerUrl build the controller's shown
 * address from the stored web-port host name, the cloud URL, or a local IP plus the management
 * HTTPS port.
 */
package com.jaltatia.omada.service.global.impl;

import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.common.util.HashUtils;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.datatrack.DataTrackManager;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.WebPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalSettingRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.SiteScenarioRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.manager.cache.initdata.GlobalSettingData;
import com.jaltatia.omada.manager.repository.global.setting.CertificateRepoService;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.manager.repository.global.setting.MailServerRepoService;
import com.jaltatia.omada.service.global.ControllerIdService;
import com.jaltatia.omada.service.global.OmadacSettingService;
import com.jaltatia.omada.service.log.cache.LogSettingCache;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Repositories are field-injected, while the controller id and cloud services used for default
 * naming and alias updates come from the two setters at the bottom of the class.
 */
public class OmadacSettingServiceImpl implements OmadacSettingService {
    private static final Logger logger = LoggerFactory.getLogger(OmadacSettingServiceImpl.class);

    /**
     * Prefix of every generated name, and the whole name when no controller id or MAC is
     * available.
     */
    private final String defaultControllerName = "Omada Controller";
    /**
     * Number of trailing controller-id characters appended to the software default name; an id
     * ending in "a1b2c3" gives "Omada Controller_A1B2C3".
     */
    private final int controllerIdTailLength = 6;

    private final String defaultIp = "0.0.0.0";

    @Autowired
    private GeneralSettingRepoService generalSettingRepoService;
    @Autowired
    private MailServerRepoService mailServerRepoService;
    @Autowired
    private HistoryRetentionRepoService historyRetentionRepoService;
    @Autowired
    private CertificateRepoService certificateRepoService;
    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;
    @Autowired
    private GeneralSettingRepository generalSettingRepository;
    @Autowired
    private GlobalNotificationSettingRepository globalNotificationSettingRepository;
    @Autowired
    private SiteScenarioRepository siteScenarioRepository;
    @Autowired
    private GlobalSettingRepository globalSettingRepository;
    @Autowired
    private ApRepository apRepository;

    /**
     * Not autowired; must be injected through setControllerIdService before getDefaultControllerName
     * or initGlobalSettings runs.
     */
    private ControllerIdService controllerIdService;

    /**
     * Used only by setControllerNameToCloud to push the alias; set through setCloudDeviceService
     * rather than autowired.
     */
    private CloudDeviceService cloudDeviceService;

    @Override
    public OperationResponse saveGeneralSetting(GeneralSettingDO generalSettingDO) {
        // All general settings share the single id "generalSetting", so each save replaces that
        // one record.
        generalSettingDO.setId("generalSetting");
        generalSettingRepository.save(generalSettingDO);
        // check result
        GeneralSettingDO result = generalSettingRepository.findById("generalSetting").orElse(null);
        // Re-reading by id only confirms that a record exists; the stored fields are not compared
        // with the ones just written.
        if (result == null) {
            return new OperationResponse(ErrorCode.CONTROLLER_CONFIGURE_FAILED);
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse setControllerName(String controllerName) {
        // The lock spans the read and the save so that concurrent name and time-zone updates
        // cannot overwrite each other's fields on the shared record.
        Lock lock = LockManager.getGlobalSettingLock();
        lock.lock();
        try {
            // The check sits inside the try, so the finally block still releases the lock on this
            // early return.
            if (StringUtil.isEmpty(controllerName)) {
                return OperationResponse.PARAM_ERROR;
            }
            GeneralSettingDO generalSetting = getGeneralSetting();
            // This sets the hostname field, whereas checkControllerName sets name, which is the
            // field getControllerHostname returns.
            generalSetting.setHostname(controllerName);
            return saveGeneralSetting(generalSetting);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse checkControllerName(String controllerName) {
        if (StringUtil.isEmpty(controllerName)) {
            return OperationResponse.PARAM_ERROR;
        }
        String controllerNameTrim = controllerName.trim();
        // The trimmed name must be 1 to 32 characters; "  lab  " is stored as "lab", and a
        // 33-character name is rejected before the lock is taken.
        if (StringUtil.isEmpty(controllerNameTrim) ||
            controllerNameTrim.length() > 32 || controllerNameTrim.length() < 1) {
            return new OperationResponse(ErrorCode.CLOUD_ALIAS_LENGTH_INVALID);
        }
        Lock lock = LockManager.getGlobalSettingLock();
        lock.lock();
        try {
            // The cloud alias is updated before the local save, so the cloud keeps the new name
            // even if the local save then reports a failure.
            setControllerNameToCloud(controllerNameTrim);
            GeneralSettingDO generalSetting = getGeneralSetting();
            generalSetting.setName(controllerNameTrim);
            return saveGeneralSetting(generalSetting);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setControllerNameToCloud(String controllerName) {
        cloudDeviceService.updateAlias(controllerName);
    }

    @Override
    public GeneralSettingDO getGeneralSetting() {
        // Returns null until the record has been created, for example by initGlobalSettings.
        return generalSettingRepository.findById("generalSetting").orElse(null);
    }

    @Override
    public String getControllerName() {
        // A non-empty host name on the stored "webPort" entry wins; otherwise the address built by
        // getCloudServerUrl is returned.
        WebPortSettingDO webPortSettingDO = globalSettingRepository.findByIdAndEntryClass("webPort", WebPortSettingDO.class);
        if (webPortSettingDO!= null && !StringUtil.isEmpty(webPortSettingDO.getHostName())) {
            return webPortSettingDO.getHostName();
        } else {
            return getCloudServerUrl();
        }
    }


    @Override
    public String getControllerHostname() {
        // Returns the name field, not hostname, and an empty string when the record is missing.
        GeneralSettingDO generalSetting = generalSettingRepository.findById("generalSetting").orElse(null);
        if (generalSetting != null) {
            return generalSetting.getName();
        }
        return "";
    }

    @Override
    public String getDefaultControllerName() {
        // Software controllers take the suffix from the stored controller id, and hardware
        // controllers take it from the device MAC.
        if (OmadacType.isSoftware()) {
            String controllerId = controllerIdService.getControllerId();
            if (StringUtil.isEmpty(controllerId)) {
                return defaultControllerName;
            }
            int controllerIdLen = controllerId.length();
            if (controllerIdLen < controllerIdTailLength) {
                logger.warn("Invalid controllerId {}", controllerId);
            }
            // The last six characters are upper-cased, so an id ending in "9f3e2a" yields "Omada
            // Controller_9F3E2A".
            String controllerIdTail = controllerId.substring(controllerIdLen - controllerIdTailLength)
                    .toUpperCase(Locale.ROOT);
            logger.debug("controllerIdTail is {}", controllerIdTail);
            return defaultControllerName + "_" + controllerIdTail;
        } else {
            // Separators are stripped before the first six characters are dropped:
            // "00-1a-2b-3c-4d-5e" becomes "001A2B3C4D5E", then "3C4D5E", giving "OC200_3C4D5E" on
            // an OC200.
            String macAddress = readMacAddress()
                    .replaceAll("[-:]", "")
                    .toUpperCase(Locale.ROOT);
            // readMacAddress returns an empty string when the file cannot be read or has no mac
            // key, so those cases fall back to the plain default name.
            if (StringUtil.isEmpty(macAddress)) {
                return defaultControllerName;
            }
            macAddress = macAddress.substring(6);
            if (OmadacType.getCurrent() == OmadacType.OmadacTypeEnum.OC200_V1) {
                return "OC200" + "_" + macAddress;
            } else if (OmadacType.getCurrent() == OmadacType.OmadacTypeEnum.OC300_V1) {
                return "OC300" + "_" + macAddress;
            } else {
                return "HardwareController" + "_" + macAddress;
            }
        }
    }

    @Override
    public OperationResponse initGlobalSetting(String timeZone, String region) {
        // Only the time zone is required; region is stored as given, even when it is null or
        // empty.
        if (StringUtil.isEmpty(timeZone)) {
            return OperationResponse.PARAM_ERROR;
        }
        Lock lock = LockManager.getGlobalSettingLock();
        lock.lock();
        try {
            GeneralSettingDO generalSettingDO = generalSettingRepoService.getGeneralSetting(
                    "generalSetting");
            generalSettingDO.setTimeZone(timeZone);
            generalSettingDO.setRegion(region);
            OperationResponse response = generalSettingRepoService.saveGeneralSetting(generalSettingDO);
            // An error from the repo service is passed back unchanged; a success is replaced with
            // the shared SUCCESS constant.
            if (!response.success()) {
                return response;
            }
            return OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void initGlobalSettings(GlobalSettingData globalSettingData) {
        // The controller id is saved first because applyControllerName calls getDefaultControllerName,
        // which reads that id on software controllers. updateGeneralSettingName then reads the
        // name back through getControllerHostname, so it must run after applyControllerName has
        // saved it.
        saveControllerId();
        applyControllerName(globalSettingData.getGeneralSetting());
        updateGeneralSettingName(globalSettingData.getGeneralSetting());
        // Each of these helpers stamps its section's fixed id onto the supplied object before
        // saving it, so repeated initialisation overwrites the same records.
        saveMailServer(globalSettingData.getMailSeverSetting());
        saveHistoryRetention(globalSettingData.getHistorySetting());
        saveCertificate(globalSettingData.getCertificateSetting());
        saveUiInterface(globalSettingData.getUiInterface());
        saveSiteScenario(globalSettingData.getSiteScenario());

        // These two sections are built from LogTypeCache and omada.properties rather than from
        // globalSettingData.
        saveGlobalNotificationSettings();
        saveWebPortSettings();
    }

    @Override
    public void setExperienceImprove(boolean enabled) {
        // The data-track tasks follow the stored switch.
        generalSettingRepoService.setExpImprove(enabled);
        DataTrackManager.refresh();
    }

    @Override
    public String getCloudServerUrl() {
        /* cloud mode: use the configured URL when it is set */
        if (OmadacType.isCloudBase()) {
            String cloudUrl = CloudUrlConstant.CLOUD_URL;
            if (!StringUtil.isEmpty(cloudUrl)) {
                return cloudUrl;
            }
        }

        // The first address in the list's order is used, so the shown address depends on the order
        // LocalAddressFinder returns.
        List<String> ipAddressList = LocalAddressFinder.listHostAddresses();
        String ip;
        if (CollectionUtils.isEmpty(ipAddressList)) {
            logger.warn("Cannot get IP Address from current terminal.");
            ip = defaultIp;
        } else {
            ip = ipAddressList.get(0);
        }

        return ip + ":" + PortConfig.getManageHttpsPort();
    }

    private void saveWebPortSettings() {
        // When the file is missing, the error is logged and no web-port record is written, so
        // getControllerName falls back to getCloudServerUrl.
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        if (null == config) {
            logger.error("Failed to load config file {}", "omada.properties");
            return;
        }
        // A non-numeric value makes Integer.parseInt throw NumberFormatException, which propagates
        // out of initGlobalSettings after the earlier sections are already saved.
        int manageHttpsPort = Integer.parseInt(config.getProperty("manage.https.port"));
        int portalHttpsPort = Integer.parseInt(config.getProperty("portal.https.port"));
        int portalHttpPort = Integer.parseInt(config.getProperty("portal.http.port"));
        WebPortSettingDO webPortSettingDO = new WebPortSettingDO();
        webPortSettingDO.setManageHttps(manageHttpsPort);
        webPortSettingDO.setPortalHttp(portalHttpPort);
        webPortSettingDO.setPortalHttps(portalHttpsPort);
        // This is the same fixed id that getControllerName reads back.
        webPortSettingDO.setId("webPort");
        globalSettingRepository.save(webPortSettingDO);
    }

    private void saveSiteScenario(SiteScenarioDO siteScenario) {
        siteScenario.setId("siteScenario");
        siteScenarioRepository.save(siteScenario);
    }

    private String readMacAddress() {
        // Reached only on hardware controllers, through getDefaultControllerName.
        String sysinfo = readFileContent("/tmp/sysinfo/tddp.json");
        return readJsonValue("mac", sysinfo);
    }

    private String readFileContent(String filePath) {
        try (BufferedReader bufferedReader =
                     new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            StringBuilder content = new StringBuilder();
            String line;
            // Lines are joined without separators, which keeps JSON parseable but drops line
            // breaks from any other text.
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
            }
            return content.toString();
        } catch (IOException e) {
            // On an IOException the failure is only logged, and the caller receives an empty
            // string.
            logger.error("Read file {} error", filePath);
        }
        return "";
    }

    private String readJsonValue(String key, String jsonData) {
        Map<String,Object> map = JsonUtils.toMap(jsonData);
        Object value = map == null ? null : map.get(key);
        // A missing key or unreadable text yields "" rather than null; a present value must be a
        // JSON string, or the cast throws.
        if (null == value) {
            logger.warn("Cannot get {} from {}", key, jsonData);
            return "";
        }
        return (String) value;
    }

    private void saveControllerId() {
        // Every init stores a fresh random id, kept in lower case; getDefaultControllerName
        // upper-cases only the tail it shows.
        String controllerId = HashUtils.sha256Hex(StringUtil.randomString());
        controllerIdService.updateControllerId(controllerId.toLowerCase(Locale.ROOT));
    }

    private void applyControllerName(GeneralSettingDO generalSetting) {
        // Any name in the supplied object is replaced with the generated default, and the record
        // is saved directly through the repository under "generalSetting".
        generalSetting.setName(getDefaultControllerName());
        saveGeneralSetting(generalSetting);
    }

    private OperationResponse updateGeneralSettingName(GeneralSettingDO generalSetting) {
        generalSetting.setId("generalSetting");
        // The object is the same instance applyControllerName just saved, and it is written a
        // second time through generalSettingRepoService with the name read back from storage.
        generalSetting.setName(getControllerHostname());
        return generalSettingRepoService.saveGeneralSetting(generalSetting);
    }

    private OperationResponse saveMailServer(MailServerDO mailServer) {
        // The result of the repo service is returned to the caller, but initGlobalSettings does
        // not check it.
        mailServer.setId("mailServer");
        return mailServerRepoService.saveMailServer(mailServer);
    }

    private OperationResponse saveHistoryRetention(HistoryRetentionDO historyRetentionDO) {
        historyRetentionDO.setId("history");
        historyRetentionRepoService.saveHistoryRetention(historyRetentionDO);
        return OperationResponse.SUCCESS;
    }

    private OperationResponse saveCertificate(CertificateDO certificate) {
        certificate.setId("certificate");
        return certificateRepoService.saveCertificate(certificate);
    }

    private void saveUiInterface(UIInterfaceDO uiInterface) {
        uiInterface.setId("uiInterface");
        // Cloud-based controllers always store websocket disabled, whatever the supplied setting
        // says.
        if (OmadacType.isCloudBase()) {
            uiInterface.setWebsocketEnable(false);
        }
        uiInterfaceRepository.save(uiInterface);
    }

    private void saveGlobalNotificationSettings() {
        GlobalNotificationSettingDO globalNotificationSettingDO = new GlobalNotificationSettingDO();
        globalNotificationSettingDO.setId("globalNotification");
        List<NotificationDO> allNotifications = new ArrayList<>();
        // A log type is included only if notificationSupported is TRUE, with null treated as
        // unsupported, and if it lists no controller types or lists the current one; its default
        // event, alert and email flags become the initial values.
        LogTypeCache.getLogTypes().forEach((key, logType) -> {
            if (Boolean.TRUE.equals(logType.getNotificationSupported()) &&
                    (CollectionUtils.isEmpty(logType.getSupportedControllerTypes()) ||
                    logType.getSupportedControllerTypes().contains(OmadacType.getCurrent()))) {
                NotificationDO notification = new NotificationDO();
                notification.setKey(key);
                notification.setEvent(logType.getDefaultEvent());
                notification.setAlert(logType.getDefaultAlert());
                notification.setEmail(logType.getDefaultEmail());
                allNotifications.add(notification);
            }
        });
        globalNotificationSettingDO.setNotifications(allNotifications);
        globalNotificationSettingRepository.save(globalNotificationSettingDO);
        // The cache is set after the save so that log handling uses the new defaults without
        // reading them from the repository again.
        LogSettingCache.setGlobalSetting(globalNotificationSettingDO);
    }

    /**
     * Must run before getDefaultControllerName or initGlobalSettings is used on software
     * controllers, because both read or write the controller id through this service.
     */
    public void setControllerIdService(ControllerIdService controllerIdService) {
        this.controllerIdService = controllerIdService;
    }

    /**
     * Must run before checkControllerName or setControllerNameToCloud, because both reach
     * cloudDeviceService.updateAlias.
     */
    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }
}

/*
 * Runs the hardware controller's system operations by calling platform commands: reading and
 * writing uci options for time, NTP, the reset button and the IP mode, reporting device info, disk
 * usage and USB backup paths, and running reboot, power-off, reset and LED commands. Firmware
 * upgrades follow a state machine in upgradeStatus, changed under statusLock:
 * startFirmwareDownload moves IDLE to DOWNLOADING and submits a DownloadTask whose callbacks set
 * DOWNLOADED or DOWNLOAD_FAILED, checkFirmwareImage validates the image and moves to
 * WAITING_UPGRADING, possibly scheduling UpgradeMaintenanceTask, and flashFirmware sets UPGRADING
 * and runs the flash. uci writes take effect only after commitUciChanges, and network changes also
 * need a smartip restart. Download and maintenance tasks share one lazily created pool.
 */
package com.jaltatia.omada.cloud.hwc.impl;

import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.omada.cloud.common.DefaultDeviceInfo;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.cloud.common.device.ModelFwService;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.common.http.DownloadCallback;
import com.jaltatia.omada.cloud.common.http.DownloadTask;
import com.jaltatia.omada.cloud.common.http.ModelFwHelper;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.cloud.hwc.constant.DiskCondition;
import com.jaltatia.omada.cloud.hwc.constant.HwcEntry;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.cloud.platform.notify.CloseConnectionNotifier;
import com.jaltatia.omada.cloud.platform.notify.IntlFirmwareListApi;
import com.jaltatia.omada.cloud.platform.notify.UpgradeState;
import com.jaltatia.omada.cloud.platform.pf.scm.ScmpServer;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.FirmwareUpgradeInfoDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.FirmwareUpgradeInfoRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.util.ControllerMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class HwcServiceImpl implements HwcService {

    /**
     * Package-private and static so the nested UpgradeMaintenanceTask can log through the same
     * logger.
     */
    static final Logger log = LoggerFactory.getLogger(HwcServiceImpl.class);

    private final int timeoutMillis = 15000;
    /**
     * Static, so every instance shares it; clearUpgradeInfo holds it while it reads and deletes
     * the single upgrade record.
     */
    private static final Object cleanupLock = new Object();
    /**
     * Set from ControllerMode.getOperator() by checkFirmwareImage and downloadAndUpgradeFirmware,
     * written into the upgrade record by saveUpgradeInfo, then cleared by flashFirmware.
     */
    private String operator;

    /**
     * The four service fields are filled through the setters at the end of the class, while the
     * two repositories below are autowired.
     */
    private CloudDeviceService cloudDeviceService;

    private CloudUserService cloudUserService;

    private ModelFwService modelFwService;

    private CloudDeviceUpgradeService cloudDeviceUpgradeService;

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    @Autowired
    private FirmwareUpgradeInfoRepository firmwareUpgradeInfoRepository;

    /**
     * Returns null when the "generalSetting" record is missing. Otherwise each field comes from a
     * shell command or a sysinfo JSON file, and those readers return "" when the command or file
     * fails rather than throwing.
     */
    @Override
    public HwcEntry getEntry() {
        HwcEntry hwcEntry = new HwcEntry();
        GeneralSettingDO settingDO = this.generalSettingRepository.findById("generalSetting")
                .orElse(null);

        if (settingDO != null) {
            hwcEntry.setDeviceName(settingDO.getName());
            // readUciValue builds the model as the product name and product version joined by one
            // space, the same form modelFwService is queried with.
            hwcEntry.setModel(readUciValue("model"));
            hwcEntry.setMacAddress(readUciValue("mac"));
            hwcEntry.setFirmwareVersion(readUciValue("firmware"));
            hwcEntry.setSystemTime(readUciValue("systemTime"));
            // getSystemTimestamp parses the output of date with Long.parseLong, so empty output
            // makes this method throw NumberFormatException.
            hwcEntry.setSystemTimestamp(getSystemTimestamp());
            hwcEntry.setUpTime(readUciValue("uptime"));
            hwcEntry.setUptimeSeconds(getUptimeSeconds());
            // The stored uci timezone string is turned into an index with TimeZones.getZoneIndex
            // before it is returned.
            hwcEntry.setTimezone(TimeZones.getZoneIndex(readUciValue("timezone")));
            hwcEntry.setHwcSpace(getDiskConditions());
        } else {
            log.warn("Failed to get GeneralSetting.");
            return null;
        }
        return hwcEntry;
    }

    /**
     * Mode comes from smartip.settings.lantype; Integer.parseInt throws NumberFormatException when
     * the uci read returns "" or non-numeric text. Static fields are read only for mode 0, while
     * the fallback address and mask are read for every mode.
     */
    @Override
    public HwcIpSettingBO getIpSetting() {
        HwcIpSettingBO hwcIpSettingBO = new HwcIpSettingBO();
        int mode = Integer.parseInt(readUciValue("mode"));
        hwcIpSettingBO.setMode(mode);

        if (mode == 0) {
            hwcIpSettingBO.setIp(readUciValue("ip"));
            hwcIpSettingBO.setMask(readUciValue("mask"));
            hwcIpSettingBO.setGateway(readUciValue("gateway"));
            hwcIpSettingBO.setPrimaryDns(readUciValue("primaryDns"));
            hwcIpSettingBO.setSecondaryDns(readUciValue("secondaryDns"));
        }

        hwcIpSettingBO.setFallbackIp(readUciValue("fallbackIp"));
        hwcIpSettingBO.setFallbackMask(readUciValue("fallbackMask"));

        return hwcIpSettingBO;
    }

    @Override
    public OperationResponse applyIpSetting(ControlType controlType, HwcIpSettingBO hwcIpSettingBO) {
        Integer mode = hwcIpSettingBO.getMode();
        // The current settings are read before anything is written, so the apply helpers can
        // compare old and new values and report whether the address actually changes.
        HwcIpSettingBO lastHwcIpSettingBO = this.getIpSetting();

        OperationResponse response = new OperationResponse();
        try {
            // The delay runs before any uci option is written. If the sleep is interrupted, the
            // interrupt flag is restored and response stays the default-constructed one.
            Thread.sleep(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.IP_CHANGE_DELAY_MS.longValue());

            // Mode 0 writes a static configuration and mode 1 the fallback configuration; any
            // other value is rejected before any option is written.
            if (0 == mode) {
                response = applyStaticIp(hwcIpSettingBO, lastHwcIpSettingBO);
            } else if (1 == mode) {
                response = applyFallbackConfig(controlType, hwcIpSettingBO, lastHwcIpSettingBO);
            } else {
                log.warn("Unrecognized network mode: {}", mode);
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
            }
        } catch (InterruptedException e) {
            log.warn("Error occured when changing IP config.");
            Thread.currentThread().interrupt();
        }

        // A validation or uci set failure returns here before the commit, so options already set
        // by the helper stay uncommitted.
        if (!response.success()) {
            return response;
        }

        // Both apply helpers put the Boolean isChanged into the result of a successful response.
        boolean isChanged = (Boolean) response.getResult();

        // Commit first so the smartip restart below reads the new values.
        commitUciChanges();

        // runCommandResult reports OK for the smartip restart whatever it prints, so this response
        // fails only when the command cannot be started.
        OperationResponse restartSmartIpResponse = restartSmartIp();

        // The proxy connection is dropped only when the address settings really changed; saving
        // identical settings keeps it open.
        if (isChanged) {
            ProxyRegistry.disconnectProxy();
        }

        return restartSmartIpResponse;
    }

    /**
     * The cached model record supplies the latest version; the latest version and release log are
     * added only when compareVersion finds the running firmware older. The response is OK in every
     * case.
     */
    @Override
    public OperationResponse getFirmwareInfo() {
        HwcEntry hwcEntry = new HwcEntry();
        hwcEntry.setFirmwareVersion(readUciValue("firmware"));
        ModelFwDO modelFwDO = this.modelFwService.findByCompoundModel(readUciValue("model"));
        if (modelFwDO != null && ModelFwHelper.compareVersion(hwcEntry.getFirmwareVersion(), modelFwDO.getLastFwVer()) < 0) {
            hwcEntry.setLastFirmwareVersion(modelFwDO.getLastFwVer());
            hwcEntry.setFwReleaseLog(modelFwDO.getFwReleaseLog());
        }
        return new OperationResponse(ErrorCode.OK, hwcEntry);
    }

    /**
     * Refused on software controllers. runCommandResult treats any standard output from reboot as
     * failure and returns INVALID_REQUEST_PARAMS with that text.
     */
    @Override
    public OperationResponse restart() {
        if (OmadacType.isSoftware()) {
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }

        OperationResponse response = runCommandResult("reboot");
        if (!response.success()) {
            return response;
        }

        // rebootTime is a fixed value handed to the caller and is not measured.
        return new OperationResponse(ErrorCode.OK, Collections.singletonMap("rebootTime", 240));
    }

    /**
     * Success means reboot-style empty standard output from poweroff; any printed text comes back
     * as INVALID_REQUEST_PARAMS.
     */
    @Override
    public OperationResponse powerOff() {
        return runCommandResult("poweroff");
    }

    /**
     * The cloud account is unbound first, then the LED blinks, then the reset command runs through
     * the shell. A failure of the last step returns RUN_COMMAND_ERROR, but the unbind and blinking
     * are not undone.
     */
    @Override
    public OperationResponse resetEapController() {
        if (OmadacType.isSoftware()) {
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        try {
            cloudUserService.unbindForReset();
            blinkSystemLed(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.LED_BLINK_INTERVAL_MS);
            SystemUtil.execWithShell(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.EAP_RESET_CMD);
        } catch (IOException e) {
            log.error(e.getMessage());
            return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
        }
        return new OperationResponse(ErrorCode.OK, Collections.singletonMap("resetTime", 240));
    }

    /**
     * Rejects the call while downloading or upgrading; any other state, including DOWNLOADED and
     * DOWNLOAD_FAILED, is replaced by FIRMWARE_CHECKING. The check commands run between the two
     * synchronized blocks, so this method does not hold the lock while they run.
     */
    @Override
    public OperationResponse checkFirmwareImage(boolean scheduleUpgrade, boolean compareVersion) {
        // The operator is captured now so saveUpgradeInfo can record who started the upgrade.
        operator = ControllerMode.getOperator();
        boolean fwDegrade = false;
        synchronized (statusLock) {

            if (!upgradeStatus.equals(HwcUpgradeStatus.IDLE)) {
                log.debug("Current status is {}.", upgradeStatus);
                if (upgradeStatus.equals(HwcUpgradeStatus.DOWNLOADING)) {
                    return new OperationResponse(ErrorCode.CONTROLLER_FIRMWARE_IS_DOWNLOADING);
                } else if (upgradeStatus.equals(HwcUpgradeStatus.UPGRADING)) {
                    return new OperationResponse(ErrorCode.CONTROLLER_UPGRADING);
                }
            }
            upgradeStatus = HwcUpgradeStatus.FIRMWARE_CHECKING;
        }
        // For firmware_check, runCommand returns the process exit code as a string, or "" when the
        // process fails to run; toUpgradeResponse maps "" to UPGRADE_INVALID.
        String checkResult = runCommand("firmware_check " + com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH);
        String versionResult = "";
        if (compareVersion) {
            versionResult = runCommand("firmware_version " + com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH + " "
                    + "/tmp/sysinfo/version.json");
        }
        synchronized (statusLock) {
            // The mapped result is kept in upgradeResponse and also returned on failure.
            upgradeResponse = toUpgradeResponse(checkResult);

            // An invalid image is deleted and the status returns to IDLE, so the next
            // startFirmwareDownload fetches a new copy instead of reusing this one.
            if (!upgradeResponse.success()) {
                log.debug("Checks firmware result: invalid firmware.");
                ModelFwHelper.deleteRecursively(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH);
                upgradeStatus = HwcUpgradeStatus.IDLE;
                return upgradeResponse;
            }

            // WAITING_UPGRADING is set before the version step; if reading the version fails, the
            // image is deleted and the status falls back to IDLE.
            upgradeStatus = HwcUpgradeStatus.WAITING_UPGRADING;
            if (compareVersion) {
                upgradeResponse = toUpgradeResponse(versionResult);
                if (!upgradeResponse.success()) {
                    log.debug("Failed to get version from firmware.");
                    ModelFwHelper.deleteRecursively(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH);
                    upgradeStatus = HwcUpgradeStatus.IDLE;
                    return upgradeResponse;
                }

                // Compares the version read from the image into /tmp/sysinfo/version.json with the
                // running firmware. A lower image version flags a downgrade, and
                // flashFirmware then resets the controller before flashing.
                if (ModelFwHelper.compareVersion(getJsonValue("firmware-version", readFile("/tmp/sysinfo/version.json")),
                        readUciValue("firmware")) < 0) {//low ver
                    log.debug("Version of upgrade firmware is lower than version of current firmware.");
                    fwDegrade = true;
                } else {
                    // With compareVersion, an equal or newer image is always scheduled. A
                    // downgrade is scheduled only when the caller asked for it: for example,
                    // running 1.2.0 with a 1.1.0 image gives compareVersion below 0, so fwDegrade
                    // becomes true and scheduleUpgrade keeps the caller's value.
                    scheduleUpgrade = true;
                }
            }

            // flashFirmware reads this field, not its own parameter, to decide on the
            // reset before the upgrade.
            firmwareDegrade = fwDegrade;

            if (scheduleUpgrade) {
                // The task runs on the shared pool and must take statusLock itself, so it starts
                // waiting only after this block releases the lock; its future is kept so
                // flashFirmware can cancel it.
                upgradeFuture = getExecutorService().submit(new UpgradeMaintenanceTask(this));
            }
        }
        JSONObject result = new JSONObject();
        // upgradeTime and rebootTime are fixed values for the client; firmwareDegrade tells the
        // client that the controller will be reset before flashing.
        result.put("upgradeTime", 25);
        result.put("rebootTime", 240);
        result.put("firmwareDegrade", fwDegrade);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Sets UPGRADING without checking the previous state. With cancelPendingTask, a still-running
     * maintenance task is cancelled with interruption so it does not start a second flash.
     */
    @Override
    public OperationResponse flashFirmware(boolean cancelPendingTask) {

        synchronized (statusLock) {
            upgradeStatus = HwcUpgradeStatus.UPGRADING;
            if (cancelPendingTask && upgradeFuture != null && !upgradeFuture.isDone()) {
                upgradeFuture.cancel(true);
            }
        }

        try {
            // The upgrade record and the operator are saved before flashing, so that
            // clearUpgradeInfo can find them after the device restarts. The operator is cleared
            // right after so it is not reused for a later upgrade.
            saveUpgradeInfo();
            operator = null;
            // Open connections are told that an upgrade is about to start before the image is
            // moved and flashed.
            CloseConnectionNotifier.notifyCloseConnection(UpgradeState.READY_UPGRADE);
            // The result of the move is not checked; the flash below reads /tmp/firmware.bin.
            runCommandResult(String.format(Locale.ROOT, "mv -f %s %s", com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH, "/tmp/firmware.bin"));
            // On a downgrade the controller is reset, the local cloud account is reset and the
            // timezone is set to UTC before flashing.
            if (firmwareDegrade) {
                log.debug("Need to reset controller before upgrade.");
                runCommandResult("eapcontroller-reset");
                CloudHttpHelper.resetAccount(false);
                log.debug("Need to reset timezone to UTC for compatibility.");
                setTimezone("UTC");
            }
            // runCommandResult counts only empty standard output from firmware_upgrade as success.
            // The status stays UPGRADING after a normal return; only an exception sets it back to
            // IDLE.
            return runCommandResult("firmware_upgrade /tmp/firmware.bin");
        } catch (Exception e) {
            // runCommandResult handles its own IOException, so this path covers exceptions from
            // the record save, the notifier, the account reset and similar calls. It also deletes
            // the moved image.
            synchronized (statusLock) {
                upgradeStatus = HwcUpgradeStatus.IDLE;
            }
            log.warn("Failed to upgrade Hardware Controller. Reason:{}.", e);
            ModelFwHelper.deleteRecursively("/tmp/firmware.bin");
            return OperationResponse.GENERAL_ERROR;
        }
    }

    /**
     * Only hardware controllers with a bound cloud user can check. The record is keyed by "model
     * hwver"; a missing record is created in memory with manualCheckTime 0 and is stored only when
     * the cloud request below succeeds.
     */
    @Override
    public OperationResponse checkLatestFirmware(boolean forceCheck) {
        if (OmadacType.isSoftware()) {
            log.error("Invalid call, this function can only be used by hardware controller");
            return new OperationResponse(ErrorCode.HARDWARE_CONTROLLER_ONLY);
        }

        // get device & model info
        if (cloudUserService.getCurrentUser() == null) {
            return new OperationResponse(ErrorCode.CLOUD_ACCOUNT_NOT_BOUND);
        }

        DeviceInfo deviceInfo = new DefaultDeviceInfo().getDeviceInfo();
        String fullModel = deviceInfo.getDeviceModel() + " " + deviceInfo.getDeviceHwVer();
        ModelFwDO modelFwDO = modelFwService.findByCompoundModel(fullModel);
        if (null == modelFwDO) {
            modelFwDO = new ModelFwDO();
            modelFwDO.setCategory(ModelFwDO.DeviceCategory.HARDWARE_CONTROLLER.getCategory());
            modelFwDO.setCompoundModel(fullModel);
            modelFwDO.setEncryptedHwId(CloudHttpHelper.encodeField(deviceInfo.getHwId()));
            modelFwDO.setEncryptedOemId(CloudHttpHelper.encodeField(deviceInfo.getOemId()));
            modelFwDO.setManualCheckTime(0L);
        }

        long currentTime = System.currentTimeMillis() / 1000L;
        // Forced checks are throttled to one per day per model. For example, a stored check at
        // 1,000,000 s and a current time of 1,000,500 s give a 500 s gap, so the cached answer is
        // returned. A stored time later than now does not throttle, so a clock set backwards still
        // allows a fresh check.
        if (forceCheck && currentTime - modelFwDO.getManualCheckTime() < com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.SECONDS_PER_DAY && currentTime >= modelFwDO.getManualCheckTime()) {
            log.info("The time since last fw check time of compoundModel({}) is less than 24 hours.",
                    modelFwDO.getCompoundModel());
            Map<String, Object> map = new HashMap<>(4);
            map.put("currentVersion", deviceInfo.getFwVer());
            // The cached answer depends on cloudDeviceUpgradeService.isUpgradable and on the
            // version stored by the last successful request.
            if (cloudDeviceUpgradeService.isUpgradable(fullModel, deviceInfo.getFwVer())) {
                map.put("upgrade", true);
                map.put("latestVersion", modelFwDO.getLastFwVer());
                map.put("fwReleaseLog", modelFwDO.getFwReleaseLog());
            } else {
                map.put("upgrade", false);
            }
            return new OperationResponse(ErrorCode.OK, map);
        }

        // get request params.
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceInfo.getDeviceId());
        params.put("hwId", deviceInfo.getHwId());
        params.put("oemId", deviceInfo.getOemId());
        params.put("fwId", deviceInfo.getFwId());
        // Only the version prefix extracted by ModelFwHelper is sent, and the locale is always
        // en_US.
        params.put("devFwCurrentVer", ModelFwHelper.extractVersionPrefix(deviceInfo.getFwVer()));
        params.put("locale", "en_US");

        // request for latest version
        try {
            JSONObject response = IntlFirmwareListApi.requestIntlFwList(params);
            // Any non-zero error_code from the cloud becomes GENERAL_ERROR, and the stored record
            // is left unchanged.
            int errorCode = response.getInt("error_code");
            if (errorCode != 0) {
                log.warn("Something wrong while get firmware from server. Code {}.", errorCode);
                return OperationResponse.GENERAL_ERROR;
            }

            Map<String, Object> map = new HashMap<>(4);
            map.put("currentVersion", deviceInfo.getFwVer());
            JSONArray fwList = response.getJSONObject("result").optJSONArray("fwList");
            // Only the first fwList entry is used. manualCheckTime is updated only for a forced
            // check that finds a version, so a forced check that finds nothing is not throttled
            // afterwards.
            if (null != fwList && fwList.length() > 0) {     // latest version can be found.
                if (forceCheck) {
                    modelFwDO.setManualCheckTime(currentTime);
                }
                JSONObject fw = fwList.getJSONObject(0);
                // fwReleaseLog and fwTitle are optional; when absent, the record keeps its earlier
                // values. A missing fwType, fwUrl, fwMD5 or fwVer throws JSONException, which
                // becomes GENERAL_ERROR below.
                if (JsonUtils.hasKey(fw, "fwReleaseLog")) {
                    modelFwDO.setFwReleaseLog(fw.getString("fwReleaseLog"));
                }
                if (JsonUtils.hasKey(fw, "fwTitle")) {
                    modelFwDO.setFwTitle(fw.getString("fwTitle"));
                }
                modelFwDO.setFwType(fw.getInt("fwType"));
                modelFwDO.setFwUrl(fw.getString("fwUrl"));
                modelFwDO.setFwMD5(fw.getString("fwMD5"));
                modelFwDO.setLastFwVer(fw.getString("fwVer"));
                modelFwService.saveModelFw(modelFwDO);
                map.put("upgrade", true);
                map.put("latestVersion", modelFwDO.getLastFwVer());
                map.put("fwReleaseLog", modelFwDO.getFwReleaseLog());
            } else {                        // no newer version can be found.
                modelFwDO.setLastFwVer(null);
                modelFwDO.setFwReleaseLog(null);
                modelFwDO.setFwTitle(null);
                modelFwDO.setFwType(0);
                modelFwDO.setFwUrl(null);
                modelFwDO.setFwMD5(null);
                modelFwService.saveModelFw(modelFwDO);
                map.put("upgrade", false);
            }
            return new OperationResponse(ErrorCode.OK, map);
        } catch (SocketTimeoutException e) {
            log.debug(e.toString(), e);
            return new OperationResponse(ErrorCode.CLOUD_REQUEST_TIMEOUT);
        } catch (SocketException | UnknownHostException e) {
            log.debug(e.toString(), e);
            return new OperationResponse(ErrorCode.CLOUD_NETWORK_CONNECTION_ERROR);
        } catch (IOException | JSONException e) {
            log.info("Exception occurs when sending request('{}'): {}.", "getIntlFwList", e);
            return OperationResponse.GENERAL_ERROR;
        }
    }

    /**
     * Starts or reuses a download and returns at once with the start code; the no-op callbacks
     * mean nothing else happens when it finishes. Clients follow it through getDownloadProgress or
     * getUpgradeStatus.
     */
    @Override
    public OperationResponse downloadLatestFirmware() {
        CloudClientManager.ensureConnected();
        return new OperationResponse(startFirmwareDownload(new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String md5) {

            }

            @Override
            public void onFailure(String md5, Throwable e) {

            }
        }));
    }

    /**
     * A failure is reported when the status has left DOWNLOADING, a download future exists and was
     * not cancelled, and progress is below 100. For example, a task failing at 40 % leaves
     * DOWNLOAD_FAILED with progress 40, so downloadError is returned. A cancelled download or a
     * complete one reports its progress instead.
     */
    @Override
    public OperationResponse getDownloadProgress() {
        int progress;

        synchronized (statusLock) {
            if (!upgradeStatus.equals(HwcUpgradeStatus.DOWNLOADING)
                    && downloadFuture != null && !downloadFuture.isCancelled()
                    && downloadProgress.get() < 100) {
                log.warn("Failed to download complete firmware of hardware controller.");
                return new OperationResponse(downloadError);
            } else {
                progress = downloadProgress.get();
            }

        }
        JSONObject object = new JSONObject();
        object.put("downloadProgress", progress);
        return new OperationResponse(ErrorCode.OK, object);
    }

    /**
     * The status code may be DOWNLOADED even while upgradeStatus is IDLE, because
     * getCurrentUpgradeStatus also checks the image on disk. Progress is added only while
     * downloading, and fromCode maps an unknown code to IDLE.
     */
    @Override
    public OperationResponse getUpgradeStatus() {
        JSONObject json = new JSONObject();
        int upgradeStatus = getCurrentUpgradeStatus();
        json.put("upgradeStatus", upgradeStatus);
        json.put("upgradeTime", 25);
        json.put("rebootTime", 240);

        switch (HwcUpgradeStatus.fromCode(upgradeStatus)) {
            case DOWNLOADING:
                json.put("downloadProgress", downloadProgress.get());
                break;
            default:
                break;
        }

        return new OperationResponse(ErrorCode.OK, json);
    }

    /**
     * There are two paths. A download started now returns OK at once, and its onSuccess callback
     * runs the check and the flash later on the download thread. When a matching image already
     * exists, or the status is already DOWNLOADED, the check and flash run here on the caller's
     * thread.
     */
    @Override
    public OperationResponse downloadAndUpgradeFirmware() {
        CloudClientManager.ensureConnected();
        // Recorded before the download so that the upgrade record saved by flashFirmware names
        // this operator even when the flash runs from the callback.
        operator = ControllerMode.getOperator();
        ErrorCode errorCode = startFirmwareDownload(new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String md5) {
                // This runs while the download wrapper holds statusLock. Java monitors are
                // reentrant, so checkFirmwareImage and flashFirmware can take the lock again.
                // Other threads wait on statusLock until the check and the upgrade commands
                // finish.
                if (checkFirmwareImage(false, false).getErrorCode() == ErrorCode.OK.getCode()) {
                    flashFirmware(true);
                }
            }

            @Override
            public void onFailure(String md5, Throwable e) {

            }
        });

        // After the reuse path of startFirmwareDownload, upgradeStatus is still IDLE, but
        // getCurrentUpgradeStatus returns DOWNLOADED from the MD5 and version checks, which leads
        // into this branch.
        if (errorCode.equals(ErrorCode.OK)
                && getCurrentUpgradeStatus() == HwcUpgradeStatus.DOWNLOADED.getCode()) {
            OperationResponse response = checkFirmwareImage(false, false);
            if (response.getErrorCode() == ErrorCode.OK.getCode()) {
                return flashFirmware(true);
            } else {
                return response;
            }
        } else {
            return new OperationResponse(errorCode);
        }
    }

    /**
     * The commit and the ntpclient restart run even when the set fails, and only the set's
     * response is returned. flashFirmware calls this with "UTC" before a downgrade.
     */
    @Override
    public OperationResponse setTimezone(String timezone) {
        OperationResponse response = setUciValue("timezone", timezone);
        commitUciChanges();
        runCommandResult("/etc/init.d/ntpclient restart");
        return response;
    }

    @Override
    public OperationResponse enableResetButton(boolean enabled) {
        // Writes system.settings.reset_button. isResetButtonEnabled reports true exactly when this option
        // reads "on".
        OperationResponse response = setUciValue("resetButton", enabled ? "on" : "off");
        commitUciChanges();
        return response;
    }


    /**
     * Maps a logical key to a uci option, a shell command or a sysinfo JSON field. Each call
     * starts a process or reads a file. Output lines are joined without separators, failures give
     * "", and an unknown key logs a warning and returns "".
     */
    @Override
    public String readUciValue(String key) {
        String value;

        switch (key) {
            case "timezone":
                value = runCommand("uci get system.settings.timezone");
                break;
            case "ntpServerI":
                value = runCommand("uci get system.settings.primary_ntp");
                break;
            case "ntpServerII":
                value = runCommand("uci get system.settings.secondary_ntp");
                break;
            case "resetButton":
                value = runCommand("uci get system.settings.reset_button");
                break;
            case "mode":
                value = runCommand("uci get smartip.settings.lantype");
                break;
            case "ip":
                value = runCommand("uci get smartip.settings.ip");
                break;
            case "mask":
                value = runCommand("uci get smartip.settings.mask");
                break;
            case "gateway":
                value = runCommand("uci get smartip.settings.gw");
                break;
            case "primaryDns":
                value = runCommand("uci get smartip.settings.pridns");
                break;
            case "secondaryDns":
                value = runCommand("uci get smartip.settings.secdns");
                break;
            case "fallbackIp":
                value = runCommand("uci get smartip.settings.fallbackip");
                break;
            case "fallbackMask":
                value = runCommand("uci get smartip.settings.fallbackmask");
                break;
            case "systemTime":
                // The date command with its quoted format goes through runCommandOutput, which
                // uses the shell path rather than the plain exec path.
                value = runCommandOutput("date +'%Y-%m-%d %H:%M:%S'");
                break;
            case "uptime":
                // The raw /proc/uptime text is turned into a readable days, hours, minutes and
                // seconds string by formatUptime.
                value = formatUptime(runCommand("cat /proc/uptime"));
                break;
            case "model":
                // device-info.json is read twice, once per field, and a missing field contributes
                // "" on its side of the space.
                value = getJsonValue("product_name", readFile("/tmp/sysinfo/device-info.json")) + " " +
                        getJsonValue("product_version", readFile("/tmp/sysinfo/device-info.json"));
                break;
            case "mac":
                value = getJsonValue("mac", readFile("/tmp/sysinfo/tddp.json"));
                break;
            case "firmware":
                value = getJsonValue("firmware-version", readFile("/tmp/sysinfo/firmware-info.json"));
                break;
            default:
                log.warn("Unrecognized field {}", key);
                value = "";
        }
        return value;
    }

    /**
     * A null value is rejected, and its key is named in the message. Only the twelve writable keys
     * are accepted; read-only keys such as model, mac or firmware fall to the default branch.
     * Writes stay uncommitted until commitUciChanges runs.
     */
    @Override
    public OperationResponse setUciValue(String key, String value) {

        if (null == value) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, key + " is null");
        }

        switch (key) {
            case "timezone":
                return setUciOption("system.settings.timezone", value);
            case "ntpServerI":
                return setUciOption("system.settings.primary_ntp", value);
            case "ntpServerII":
                return setUciOption("system.settings.secondary_ntp", value);
            case "resetButton":
                return setUciOption("system.settings.reset_button", value);
            case "mode":
                return setUciOption("smartip.settings.lantype", value);
            case "ip":
                return setUciOption("smartip.settings.ip", value);
            case "mask":
                return setUciOption("smartip.settings.mask", value);
            case "gateway":
                return setUciOption("smartip.settings.gw", value);
            case "primaryDns":
                return setUciOption("smartip.settings.pridns", value);
            case "secondaryDns":
                return setUciOption("smartip.settings.secdns", value);
            case "fallbackIp":
                return setUciOption("smartip.settings.fallbackip", value);
            case "fallbackMask":
                return setUciOption("smartip.settings.fallbackmask", value);
            default:
                log.warn("Unrecognized field {}", key);
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
    }

    @Override
    public List<String> listDiskNames() {
        List<String> labels = new ArrayList<>();

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    SystemUtil.exec("df").getInputStream(), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] splits = line.split("\\s+");
                // Only df lines for /dev/sd devices with at least six columns count; column six is
                // the mount point.
                if (splits.length >= 6 && splits[0].startsWith("/dev/sd")) {
                    String uuid = getUuid(splits[0]);
                    log.debug("Get uuid {}", uuid);
                    if (StringUtil.isEmpty(uuid)) {
                        continue;
                    }

                    // An unknown UUID reloads the whole blkid table, since a newly inserted disk
                    // is not in uuidToLabel yet.
                    if (!uuidToLabel.containsKey(uuid)) {
                        loadUsbLabels();
                    }
                    String label = uuidToLabel.get(uuid);
                    log.debug("Get label {} of uuid {}", label, uuid);
                    // For example, the first blkid UUID mounted at /mnt/usb gives the label "USB
                    // Disk1:/autobackup" with the path "/mnt/usb/autobackup".
                    label += File.separator + "autobackup";

                    // An existing label keeps its first path; only getAutoBackupPath clears the
                    // maps to pick up new mount points.
                    if (!labelToPath.containsKey(label)) {
                        labelToPath.put(label, splits[5] + File.separator
                                + "autobackup");
                        log.debug("Put label {} with path {}", label,
                                labelToPath.get(label));
                    }
                    labels.add(label);
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            log.warn(e.toString(), e);
        }
        Collections.sort(labels);
        return labels;
    }

    @Override
    public OperationResponse createDirectory(String path) {
        // The arguments are passed without a shell, and "--" makes mkdir treat a path that begins
        // with "-" as a path. Success means empty standard output.
        return runArgsCommandResult("mkdir", "--", path);
    }

    @Override
    public void turnOnSystemLed() {
        runCommandResult("system-led-on");
    }

    @Override
    public void turnOffSystemLed() {
        runCommandResult("system-led-off");
    }

    @Override
    public void blinkSystemLed(long offset) {
        // The offset is appended as the command's argument; resetEapController passes
        // LED_BLINK_INTERVAL_MS.
        runCommandResult("system-led-blink " + offset);
    }

    /**
     * Commits whatever uci options are pending, such as NTP servers set through setUciValue, then
     * restarts ntpclient so they are used.
     */
    @Override
    public void applyNtpSettings() {
        commitUciChanges();
        runCommandResult("/etc/init.d/ntpclient restart");
    }

    /**
     * An empty label returns "", and software controllers always use the fixed data/autobackup
     * directory under eap.home. needReload or an unknown label clears both maps and scans df
     * again, so labels of removed disks disappear.
     */
    @Override
    public String getAutoBackupPath(String label, Boolean needReload) {
        if (StringUtil.isEmpty(label)) {
            log.warn("label ({}) is empty", label);
            return "";
        }

        if (OmadacType.isSoftware()) {
            return System.getProperty("eap.home") + "/data/autobackup";
        }

        if (needReload || !labelToPath.containsKey(label)) {
            labelToPath.clear();
            uuidToLabel.clear();
            listDiskNames();
        }
        log.debug("Get path {} of label {}", label, labelToPath.get(label));
        String autoBackupPath = labelToPath.get(label);
        // Only for the controller type checked here does a label with no mounted disk fall back to
        // the internal data directory; other hardware types get null.
        if (OmadacType.getCurrent().equals(OmadacType.OmadacTypeEnum.OC300_V1) && autoBackupPath == null) {
            autoBackupPath = System.getProperty("eap.home") + "/data/autobackup";
        }
        log.debug("hwc service return autoBackup Path is {}.", autoBackupPath);
        return autoBackupPath;
    }

    /**
     * Does nothing on software controllers. Under cleanupLock it loads the record that
     * saveUpgradeInfo wrote before flashing, returns if none exists, and otherwise reads its
     * fields and the general setting, then deletes the record so the next call finds nothing.
     */
    @Override
    public void clearUpgradeInfo() {
        if (OmadacType.isSoftware()) {
            return;
        }
        synchronized (cleanupLock) {

            FirmwareUpgradeInfoDO upgradeInfo = firmwareUpgradeInfoRepository.findById("firmwareUpgradeInfo").orElse(null);

            if (upgradeInfo == null) {
                return;
            }

            String operatorP = upgradeInfo.getOperator();
            String pVersion = upgradeInfo.getPreviousFirmwareVersion();
            String upTime = readUciValue("firmware");
            long time = upgradeInfo.getUpgradeTime();
            GeneralSettingDO settingDO = this.generalSettingRepository.findById("generalSetting")
                    .orElse(null);
            String name = settingDO.getName();
            firmwareUpgradeInfoRepository.deleteById("firmwareUpgradeInfo");
        }
    }

    @Override
    public boolean isResetButtonEnabled() {
        // Objects.equals with the constant first gives false for "" output when the uci read
        // fails.
        return Objects.equals("on", readUciValue("resetButton"));
    }

    /**
     * Brings upgradeStatus back in line with the background futures and clears the ScmpServer
     * upgrading flag when it settles on IDLE. DOWNLOADED and DOWNLOAD_FAILED go to the default
     * branch and are left unchanged.
     */
    @Override
    public void syncUpgradeStatus() {

        synchronized (statusLock) {
            switch (upgradeStatus) {
                case DOWNLOADING:
                    if (!isDownloading()) {
                        log.warn("Hwc download progress is done, but status is still downloading.");
                        ScmpServer.getInstance().setUpgrading(false);
                        upgradeStatus = HwcUpgradeStatus.IDLE;
                    }
                    return;
                // Checking and waiting states get a second look after a 15 s sleep outside the
                // lock, so other threads can move the state meanwhile.
                case FIRMWARE_CHECKING:
                case WAITING_UPGRADING:
                    break;
                case UPGRADING:
                    // isUpgradeRunning follows only the maintenance task's future, so an upgrade
                    // started without a pending task counts as not running here.
                    if (!isUpgradeRunning()) {
                        log.warn("Hwc upgrade progress is done, but status is still upgrading.");
                        ScmpServer.getInstance().setUpgrading(false);
                        upgradeStatus = HwcUpgradeStatus.IDLE;
                    }
                    return;

                case IDLE:
                    ScmpServer.getInstance().setUpgrading(false);
                    return;
                default:
                    log.debug("hwc upgrade status:{}", upgradeStatus);
                    return;
            }

        }

        try {
            // The calling thread blocks for the whole 15 s. If the check finishes and the
            // maintenance task moves to UPGRADING after its 10 s wait, the state is no longer
            // checking or waiting and is left alone.
            Thread.sleep(15000L);
        } catch (InterruptedException e) {
            log.error(e.toString(), e);
            Thread.currentThread().interrupt();
            return;
        }

        synchronized (statusLock) {
            if (upgradeStatus.equals(HwcUpgradeStatus.FIRMWARE_CHECKING)
                    || upgradeStatus.equals(HwcUpgradeStatus.WAITING_UPGRADING)) {
                log.warn("Hwc upgrade status waiting for upgrade more than 15s, may something wrong.");
                ScmpServer.getInstance().setUpgrading(false);
                upgradeStatus = HwcUpgradeStatus.IDLE;
            }
        }
    }


    /**
     * Every instance shares one pool for downloads and maintenance tasks.
     */
    private static ExecutorService getExecutorService() {
        return LazyHolder.executor;
    }

    /**
     * The pool is built when getExecutorService first touches LazyHolder, and the JVM runs that
     * class initialisation once.
     */
    private static class LazyHolder {
        private LazyHolder() {
        }

        /**
         * The work queue holds 10 tasks; what happens when it and the pool are full depends on
         * ThreadPools.newPool.
         */
        static final ExecutorService executor = ThreadPools.newPool(16, 32, 60L, new LinkedBlockingQueue<>(10), "handle-hwc-thread");
    }

    /**
     * For the two app control types, invalid fallback values are skipped rather than rejected, and
     * only a valid, different value counts as a change. Other control types require both values to
     * be valid. In both cases, switching from another mode to 1 alone counts as a change.
     */
    private OperationResponse applyFallbackConfig(ControlType controlType, HwcIpSettingBO hwcIpSettingBO, HwcIpSettingBO lastHwcIpSettingBO) {
        boolean isChanged;
        String fallbackIp = hwcIpSettingBO.getFallbackIp();
        String fallbackMask = hwcIpSettingBO.getFallbackMask();
        if (controlType == ControlType.LOCAL_APP || controlType == ControlType.REMOTE_PROXY_APP) {
            boolean ipChanged = false;
            boolean maskChanged = false;
            if (IpAddressUtil.isValidIp(fallbackIp) && !fallbackIp.equals(lastHwcIpSettingBO.getFallbackIp())) {
                ipChanged = true;
            }
            if (IpAddressUtil.isValidMask(fallbackMask) && !fallbackMask.equals(lastHwcIpSettingBO.getFallbackMask())) {
                maskChanged = true;
            }
            isChanged = ipChanged || maskChanged || !Objects.equals(1, lastHwcIpSettingBO.getMode());
        } else {
            if (!IpAddressUtil.isValidIp(fallbackIp)) {
                return new OperationResponse(ErrorCode.FALLBACK_IP_ILLEGAL);
            }
            if (!IpAddressUtil.isValidMask(fallbackMask)) {
                return new OperationResponse(ErrorCode.FALLBACK_MASK_ILLEGAL);
            }
            isChanged = !Objects.equals(1, lastHwcIpSettingBO.getMode())
                    || !fallbackIp.equals(lastHwcIpSettingBO.getFallbackIp())
                    || !fallbackMask.equals(lastHwcIpSettingBO.getFallbackMask());
        }

        // Mode 1 is written first. Each fallback value is written only if valid, so an app request
        // with an invalid mask keeps the stored mask.
        OperationResponse response = setUciValue("mode",
                String.valueOf(1));
        if (!response.success()) {
            return response;
        }
        if (IpAddressUtil.isValidIp(fallbackIp)) {
            response = setUciValue("fallbackIp", fallbackIp);
            if (!response.success()) {
                return response;
            }
        }
        if (IpAddressUtil.isValidMask(fallbackMask)) {
            response = setUciValue("fallbackMask", fallbackMask);
            if (!response.success()) {
                return response;
            }
        }
        // The result carries isChanged; applyIpSetting uses it to decide whether to drop the proxy
        // connection.
        return new OperationResponse(ErrorCode.OK, isChanged);
    }

    /**
     * Validates every field before writing any, so a bad field leaves the uci options untouched.
     * An invalid gateway reports IP_ADDRESS_ILLEGAL, the same code as an invalid address.
     */
    private OperationResponse applyStaticIp(HwcIpSettingBO hwcIpSettingBO, HwcIpSettingBO lastHwcIpSettingBO) {
        boolean isChanged;
        String ip = hwcIpSettingBO.getIp();
        if (!IpAddressUtil.isValidIp(ip)) {
            return new OperationResponse(ErrorCode.IP_ADDRESS_ILLEGAL);
        }
        String mask = hwcIpSettingBO.getMask();
        if (!IpAddressUtil.isValidMask(mask)) {
            return new OperationResponse(ErrorCode.IP_MASK_ILLEGAL);
        }
        String gateway = hwcIpSettingBO.getGateway();
        if (!IpAddressUtil.isValidIp(gateway)) {
            return new OperationResponse(ErrorCode.IP_ADDRESS_ILLEGAL);
        }
        String primaryDns = hwcIpSettingBO.getPrimaryDns();
        if (!IpAddressUtil.isValidIp(primaryDns)) {
            return new OperationResponse(ErrorCode.DNS_ADDRESS_ILLEGAL);
        }
        String secondaryDns = hwcIpSettingBO.getSecondaryDns();
        if (StringUtil.isEmpty(secondaryDns)) {
            secondaryDns = "0.0.0.0";
        } else if (!IpAddressUtil.isValidIp(secondaryDns)) {
            return new OperationResponse(ErrorCode.DNS_ADDRESS_ILLEGAL);
        }
        isChanged = !Objects.equals(0, lastHwcIpSettingBO.getMode())
                || !ip.equals(lastHwcIpSettingBO.getIp())
                || !mask.equals(lastHwcIpSettingBO.getMask())
                || !gateway.equals(lastHwcIpSettingBO.getGateway())
                || !primaryDns.equals(lastHwcIpSettingBO.getPrimaryDns())
                || !secondaryDns.equals(lastHwcIpSettingBO.getSecondaryDns());

        // Mode is written first, then each field; a failed write returns at once, and
        // applyIpSetting then skips the commit.
        OperationResponse response = setUciValue("mode", String.valueOf(0));
        if (!response.success()) {
            return response;
        }
        response = setUciValue("ip", ip);
        if (!response.success()) {
            return response;
        }
        response = setUciValue("mask", mask);
        if (!response.success()) {
            return response;
        }
        response = setUciValue("gateway", gateway);
        if (!response.success()) {
            return response;
        }
        response = setUciValue("primaryDns", primaryDns);
        if (!response.success()) {
            return response;
        }
        response = setUciValue("secondaryDns", secondaryDns);
        if (!response.success()) {
            return response;
        }
        return new OperationResponse(ErrorCode.OK, isChanged);
    }

    /**
     * The fixed id "firmwareUpgradeInfo" makes each save replace the single record that
     * clearUpgradeInfo reads and deletes. The firmware version is read now, before the flash
     * replaces it, and the time is in epoch milliseconds.
     */
    private void saveUpgradeInfo() {
        FirmwareUpgradeInfoDO firmwareUpgradeInfoDO = new FirmwareUpgradeInfoDO();
        firmwareUpgradeInfoDO.setOperator(operator);
        firmwareUpgradeInfoDO.setId("firmwareUpgradeInfo");
        firmwareUpgradeInfoDO.setUpgradeTime(System.currentTimeMillis());
        firmwareUpgradeInfoDO.setPreviousFirmwareVersion(readUciValue("firmware"));
        firmwareUpgradeInfoDO.setPreviousControllerVersion("4.3.5");
        firmwareUpgradeInfoRepository.save(firmwareUpgradeInfoDO);
    }

    /**
     * A null future means no download was started; a done future, finished, failed or cancelled,
     * counts as not downloading.
     */
    private boolean isDownloading() {
        return downloadFuture != null && !downloadFuture.isDone();
    }

    private boolean isUpgradeRunning() {
        return upgradeFuture != null && !upgradeFuture.isDone();
    }

    /**
     * Needs a cached record with a download URL, which only a successful checkLatestFirmware
     * stores. DOWNLOAD_FAILED is cleared so a retry can start. DOWNLOADING or DOWNLOADED returns
     * OK without starting another download or calling the callback; any other busy state returns
     * CONTROLLER_UPGRADING.
     */
    private ErrorCode startFirmwareDownload(DownloadCallback callback) {
        DeviceInfo deviceInfo = new DefaultDeviceInfo().getDeviceInfo();
        String fullModel = deviceInfo.getDeviceModel() + " " + deviceInfo.getDeviceHwVer();
        ModelFwDO modelFwDO = modelFwService.findByCompoundModel(fullModel);
        if (modelFwDO == null || StringUtil.isEmpty(modelFwDO.getFwUrl())) {
            log.info("Invalid model firmware info of hardware controller.");
            return ErrorCode.GENERAL_ERROR;
        }
        synchronized (statusLock) {
            if (upgradeStatus.equals(HwcUpgradeStatus.DOWNLOAD_FAILED)) {
                upgradeStatus = HwcUpgradeStatus.IDLE;
            }

            if (!upgradeStatus.equals(HwcUpgradeStatus.IDLE)) {
                log.debug("Current status is {}.", upgradeStatus);
                if (upgradeStatus.equals(HwcUpgradeStatus.DOWNLOADING) || upgradeStatus.equals(HwcUpgradeStatus.DOWNLOADED)) {
                    return ErrorCode.OK;
                } else {
                    return ErrorCode.CONTROLLER_UPGRADING;
                }
            }

            String md5 = null;
            // The existing image is hashed while statusLock is held, so other status readers wait
            // until hashing ends.
            if (ModelFwHelper.fileExists(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH)) {
                try (InputStream is = new FileInputStream(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH)) {
                    // The hash is upper-cased before the case-sensitive comparison with the stored
                    // fwMD5.
                    md5 = DigestUtils.md5Hex(is).toUpperCase(Locale.ROOT);
                } catch (IOException e) {
                    log.warn(e.toString());
                    log.debug(e.toString(), e);
                }

                // Reuse needs a matching MD5 and a stored version newer than the running one.
                // Reuse sets progress to 100 but leaves the status IDLE and does not call the
                // callback.
                if (!StringUtil.isEmpty(modelFwDO.getFwMD5()) && modelFwDO.getFwMD5().equals(md5)
                        && ModelFwHelper.compareVersion(modelFwDO.getLastFwVer(), readUciValue("firmware")) > 0) {
                    log.info("Firmware of hardware controller has already existed, so need't be downloaded.");
                    downloadProgress.set(100);
                    downloadError = ErrorCode.OK;
                    return ErrorCode.OK;
                }
            }
            // Any stale or partial image is removed before a new download writes to the same path.
            ModelFwHelper.deleteRecursively(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH);
            downloadError = ErrorCode.OK;
            upgradeStatus = HwcUpgradeStatus.DOWNLOADING;
            DownloadTask downloader = new DownloadTask(modelFwDO.getFwUrl(), com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH, downloadProgress, new DownloadCallback() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(String md5) {
                    log.info("Succeeded to download hardware controller firmware, file md5 is {}.", md5);
                    // The status is changed under statusLock before the caller's callback runs, so
                    // the callback sees DOWNLOADED and runs while still holding the lock.
                    synchronized (statusLock) {
                        upgradeStatus = HwcUpgradeStatus.DOWNLOADED;
                        callback.onSuccess(md5);
                    }
                }

                @Override
                public void onFailure(String md5, Throwable cause) {
                    log.info("Failed to download hardware controller firmware.");
                    synchronized (statusLock) {
                        upgradeStatus = HwcUpgradeStatus.DOWNLOAD_FAILED;
                        callback.onFailure(md5, cause);
                        // Connection, timeout and DNS failures are reported as NETWORK_ERROR.
                        // Every other cause, and a null cause, is reported as
                        // FIRMWARE_DOWNLOAD_FAILED. getDownloadProgress later returns this code.
                        if (cause != null && (cause instanceof SocketException ||
                                cause instanceof SocketTimeoutException ||
                                cause instanceof ConnectTimeoutException ||
                                cause instanceof UnknownHostException)) {
                            downloadError = ErrorCode.CLOUD_NETWORK_CONNECTION_ERROR;
                        } else {
                            downloadError = ErrorCode.DOWNLOAD_CONTROLLER_FIRMWARE_ERROR;
                        }
                    }
                }
            });

            // The future replaces the previous one; isDownloading and getDownloadProgress read it.
            downloadFuture = getExecutorService().submit(downloader);
        }
        return ErrorCode.OK;
    }

    /**
     * A non-IDLE status is returned as is. In IDLE it reports DOWNLOADED when the image on disk
     * matches the cached MD5 and the cached version is newer than the running one, without
     * changing upgradeStatus; this check runs outside the lock.
     */
    private int getCurrentUpgradeStatus() {
        synchronized (statusLock) {
            if (upgradeStatus.getCode() != HwcUpgradeStatus.IDLE.getCode()) {
                return upgradeStatus.getCode();
            }
        }

        int upStatus = HwcUpgradeStatus.IDLE.getCode();

        if (!ModelFwHelper.fileExists(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH)) {
            return upStatus;
        }

        String md5 = null;
        try (InputStream is = new FileInputStream(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.FIRMWARE_BIN_PATH)) {
            md5 = DigestUtils.md5Hex(is).toUpperCase(Locale.ROOT);
        } catch (IOException e) {
            log.warn(e.toString());
            log.debug(e.toString(), e);
        }

        DeviceInfo deviceInfo = new DefaultDeviceInfo().getDeviceInfo();
        String fullModel = deviceInfo.getDeviceModel() + " " + deviceInfo.getDeviceHwVer();
        ModelFwDO modelFwDO = modelFwService.findByCompoundModel(fullModel);
        if (modelFwDO != null && !StringUtil.isEmpty(modelFwDO.getFwMD5())
                && modelFwDO.getFwMD5().equals(md5)
                && ModelFwHelper.compareVersion(modelFwDO.getLastFwVer(), readUciValue("firmware")) > 0) {
            upStatus = HwcUpgradeStatus.DOWNLOADED.getCode();
        }
        return upStatus;

    }

    private OperationResponse restartSmartIp() {
        // runCommandResult treats this exact command as successful regardless of output.
        return runCommandResult("/etc/init.d/smartip restart");
    }

    /**
     * A failure is only logged, so callers go on to restart services with the previous committed
     * values.
     */
    private void commitUciChanges() {
        try {
            SystemUtil.execWithShell(com.jaltatia.omada.cloud.hwc.constant.HwcSysConstants.SAVE_CONFIG_CMD);
        } catch (IOException e) {
            log.warn(e.toString(), e);
        }
    }

    /**
     * Unlike listDiskNames, this needs exactly six df columns. The internal partition
     * /dev/mmcblk0p4 is named "Disk" and USB partitions get their "USB DiskN:" labels; the list is
     * sorted by DiskCondition's natural order.
     */
    private List<DiskCondition> getDiskConditions() {
        List<DiskCondition> diskConditions = new ArrayList<>();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    SystemUtil.exec("df").getInputStream(), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // split into 6 columns
                // eg. Filesystem      1K-blocks      Used Available Use% Mounted on
                // eg. /dev/mmcblk0p4     5080384   3815500   1264884  75% /
                String[] splits = line.split("\\s+");
                if (6 != splits.length) {
                    continue;
                }
                if (splits[0].equals("/dev/mmcblk0p4")) {
                    DiskCondition mmc = new DiskCondition();
                    mmc.setName("Disk");
                    mmc.setTotalStorage(toGigabytes(splits[1]));
                    mmc.setUsedStorage(toGigabytes(splits[2]));
                    diskConditions.add(mmc);
                } else if (splits[0].startsWith("/dev/sd")) {
                    String uuid = getUuid(splits[0]);
                    if (StringUtil.isEmpty(uuid)) {
                        continue;
                    }

                    if (!uuidToLabel.containsKey(uuid)) {
                        loadUsbLabels();
                    }
                    DiskCondition usb = new DiskCondition();
                    usb.setName(uuidToLabel.get(uuid));
                    usb.setTotalStorage(toGigabytes(splits[1]));
                    usb.setUsedStorage(toGigabytes(splits[2]));
                    diskConditions.add(usb);
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            log.warn(e.toString(), e);
        }
        Collections.sort(diskConditions);
        return diskConditions;
    }

    private String runCommand(String command) {
        try {
            // For these three firmware commands the exit code is the result, for example "0" for a
            // clean exit, and their output is not read. Any other command returns its standard
            // output lines joined without separators.
            if (command.startsWith("firmware_check ") || command.startsWith("firmware_upgrade ") || command.startsWith("firmware_version ")) {
                Process process = SystemUtil.exec(command);
                process.waitFor();
                return process.exitValue() + "";
            } else {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        SystemUtil.exec(command).getInputStream(), "UTF-8"));
                String line;
                StringBuilder messages = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    messages.append(line);
                }
                bufferedReader.close();
                return messages.toString();
            }

        } catch (InterruptedException e) {
            log.warn("Firmware upgrade is not finished");
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            log.error("Run command {} error", command);
        }
        return "";
    }

    /**
     * Runs through SystemUtil.execWithShell and returns standard output lines joined without
     * separators, or "" on an I/O error; the date commands use it.
     */
    private String runCommandOutput(String command) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    SystemUtil.execWithShell(command).getInputStream(), "UTF-8"));
            String line;
            StringBuilder messages = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                messages.append(line);
            }
            bufferedReader.close();
            return messages.toString();
        } catch (IOException e) {
            log.error("Run command {} error", command);
        }

        return "";
    }

    /**
     * Success means empty standard output, or this exact smartip restart command. Any printed text
     * becomes INVALID_REQUEST_PARAMS carrying that text, and an I/O error becomes
     * RUN_COMMAND_ERROR. Only standard output is read, so text written to standard error alone
     * does not count as failure.
     */
    private OperationResponse runCommandResult(String command) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    SystemUtil.exec(command).getInputStream(), "UTF-8"));
            String line;
            StringBuilder messages = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                messages.append(line);
            }
            bufferedReader.close();
            if (messages.toString().equals("") || command.equals("/etc/init.d/smartip restart")) {
                return new OperationResponse(ErrorCode.OK);
            }
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, messages.toString());
        } catch (IOException e) {
            log.error("Run command {} error", command);
        }
        return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
    }

    private OperationResponse setUciOption(String option, String value) {
        // The option and value form one "option=value" argument, so a value with spaces stays one
        // argument to uci set.
        return runArgsCommandResult("uci", "set", option + "=" + value);
    }

    /**
     * Starts the argument list directly with ProcessBuilder, with no shell, so values are passed
     * unchanged; success means empty standard output, the same rule as runCommandResult.
     */
    private OperationResponse runArgsCommandResult(String... command) {
        List<String> args = Arrays.asList(command);
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    new ProcessBuilder(args).start().getInputStream(), "UTF-8"));
            String line;
            StringBuilder messages = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                messages.append(line);
            }
            bufferedReader.close();
            if (messages.toString().equals("")) {
                return new OperationResponse(ErrorCode.OK);
            }
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, messages.toString());
        } catch (IOException e) {
            log.error("Run command {} error", String.join(" ", args));
        }
        return new OperationResponse(ErrorCode.RUN_COMMAND_ERROR);
    }

    /**
     * Maps an exit-code string from the firmware commands. "0" is success, 251 to 255 each have
     * their own error code, and anything else, including "" from a failed run, becomes
     * UPGRADE_INVALID.
     */
    private OperationResponse toUpgradeResponse(String result) {
        OperationResponse operationResponse;
        switch (result) {
            case "0":
                operationResponse = OperationResponse.SUCCESS;
                break;
            case "255":
                operationResponse = new OperationResponse(ErrorCode.UPGRADE_INVALID);
                break;
            case "254":
                operationResponse = new OperationResponse(ErrorCode.FIRMWARE_CHECK_EXIT_254);
                break;
            case "253":
                operationResponse = new OperationResponse(ErrorCode.FIRMWARE_CHECK_EXIT_253);
                break;
            case "252":
                operationResponse = new OperationResponse(ErrorCode.FIRMWARE_CHECK_EXIT_252);
                break;
            case "251":
                operationResponse = new OperationResponse(ErrorCode.FIRMWARE_CHECK_EXIT_251);
                break;
            default:
                log.error("Unrecognized upgrade result {}, -5 to 0 is expected", result);
                operationResponse = new OperationResponse(ErrorCode.UPGRADE_INVALID);
        }

        return operationResponse;
    }

    /**
     * Lines are joined without separators, which keeps the JSON files parseable; a missing or
     * unreadable file gives "".
     */
    private String readFile(String filePath) {
        StringBuilder builder = new StringBuilder();
        String tempString;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(filePath), "UTF-8"))) {
            while ((tempString = reader.readLine()) != null) {
                builder.append(tempString);
            }
        } catch (IOException e) {
            log.error("Read file {} error", filePath);
            return "";
        }
        return builder.toString();
    }

    /**
     * A missing key logs a warning and returns "". A present value is cast to String, so a numeric
     * or nested JSON value throws ClassCastException.
     */
    private String getJsonValue(String key, String content) {
        Object object = JsonUtils.toMap(content).get(key);
        if (null == object) {
            log.warn("Cannot get {} from {}", key, content);
            return "";
        }
        return (String) object;
    }

    /**
     * /proc/uptime holds two numbers, uptime and idle time; the first is truncated to whole
     * seconds. For example, "12345.67 40000.00" gives 12345, and any other field count gives 0.
     */
    private long getUptimeSeconds() {
        String uptime = runCommand("cat /proc/uptime");
        String[] uptimeArray = uptime.split("\\s+");
        long seconds;
        if (2 != uptimeArray.length) {
            log.error("Get uptime error {}", uptime);
            seconds = 0;
        } else {
            seconds = (long) Double.parseDouble(uptimeArray[0]);
        }
        return seconds;
    }

    private long getSystemTimestamp() {
        // date +%s prints whole seconds, multiplied here to milliseconds; empty output makes
        // Long.parseLong throw.
        return 1000L * Long.parseLong(runCommandOutput("date +%s"));
    }

    /**
     * Example: 200000.5 truncates to 200000 s, which gives 20 s, 3333 minutes, 55 hours, then 33
     * m, 2 days and 7 h, so "2 days, 7h 33m 20s". 0 and 1 use the singular "day". The error
     * fallback text uses a comma after each unit, unlike the normal format.
     */
    private String formatUptime(String uptime) {
        String[] uptimeArray = uptime.split("\\s+");
        String uptimeRes;
        if (2 != uptimeArray.length) {
            log.error("Get uptime error {}", uptime);
            uptimeRes = "0 days, 0h, 0m, 0s";
        } else {
            try {
                long secondsTotal = (long) Double.parseDouble(uptimeArray[0]);
                long days;
                long hours;
                long minutes;
                long seconds = secondsTotal % 60;
                minutes = secondsTotal / 60;
                hours = minutes / 60;
                minutes = minutes % 60;
                days = hours / 24;
                hours = hours % 24;
                if (days < 2) {
                    uptimeRes = days + " day, " + hours + "h " + minutes
                            + "m " + seconds + "s";
                } else {
                    uptimeRes = days + " days, " + hours + "h " + minutes
                            + "m " + seconds + "s";
                }
            } catch (NumberFormatException e) {
                log.error("Get uptime error {}", uptime);
                return "0 days, 0h, 0m, 0s";
            }
        }
        return uptimeRes;
    }

    /**
     * df reports 1K blocks, so dividing by 1024 twice gives gigabytes, rounded to two places. For
     * example, 5080384 gives 4.85 and 3815500 gives 3.64. A value under 1 formats as ".50", which
     * parseDouble still reads as 0.5, and non-numeric input gives 0.0.
     */
    private Double toGigabytes(String kilobytes) {
        Double gigabytes;
        try {
            gigabytes = Double.valueOf(kilobytes) / 1024;
            gigabytes = gigabytes / 1024;

            return Double.parseDouble(new DecimalFormat("#.00").format(gigabytes));
        } catch (NumberFormatException e) {
            log.warn("Cannot identify space {}", kilobytes);
        }
        return 0.0;
    }

    /**
     * Runs blkid for one device and takes the first token starting with "UUID", returning the text
     * between the first and last delimiter character in that token. No output or no such token
     * gives "".
     */
    private String getUuid(String name) {
        String uuidResult = runCommand("blkid " + name);
        if (StringUtil.isEmpty(uuidResult)) {
            return "";
        }
        String[] splits = uuidResult.split("\\s+");
        for (String split : splits) {
            if (split.startsWith("UUID")) {
                String uuid = split.substring(split.indexOf(34) + 1,
                        split.lastIndexOf(34));
                log.debug("Get UUID of {} is {}", name, uuid);
                return uuid;
            }
        }
        return "";
    }

    /**
     * The result of "blkid -g" is ignored. The plain blkid listing then numbers UUIDs from 1 in
     * output order and overwrites existing entries, so labels follow the current order, while
     * UUIDs no longer listed keep their old labels until getAutoBackupPath clears the map.
     */
    private void loadUsbLabels() {
        runCommandResult("blkid -g");
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    SystemUtil.exec("blkid").getInputStream(), "UTF-8"));
            String line;
            int index = 1;
            while ((line = bufferedReader.readLine()) != null) {
                String[] splits = line.split("\\s+");
                for (String split : splits) {
                    if (split.startsWith("UUID")) {
                        String uuid = split.substring(split.indexOf(34) + 1,
                                split.lastIndexOf(34));
                        uuidToLabel.put(uuid, "USB Disk" + index + ":");
                        log.debug("Put uuid {} label {} map", uuid, index);
                        index++;
                    }
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            log.warn(e.toString(), e);
        }
    }

    /**
     * Both maps are plain HashMaps filled by the disk scans and cleared by getAutoBackupPath;
     * statusLock does not cover them.
     */
    private Map<String, String> uuidToLabel = new HashMap<>();
    private Map<String, String> labelToPath = new HashMap<>();

    /**
     * Package-private so UpgradeMaintenanceTask can synchronize and wait on it. Status changes,
     * the futures and downloadError are updated while holding it.
     */
    final Object statusLock = new Object();
    private Future downloadFuture;
    /**
     * Shared with the DownloadTask, which advances it. A value of 100 marks a complete image,
     * and the reuse path also sets 100.
     */
    private AtomicInteger downloadProgress = new AtomicInteger();

    /**
     * Reset to OK when a download starts or an image is reused, set by the failure callback, and
     * returned by getDownloadProgress when a download stopped short.
     */
    ErrorCode downloadError = ErrorCode.OK;
    /**
     * Holds the last mapped firmware_check or firmware_version result from checkFirmwareImage.
     */
    private OperationResponse upgradeResponse;
    /**
     * Changed under statusLock; volatile so a read outside the lock sees the latest value.
     */
    volatile HwcUpgradeStatus upgradeStatus = HwcUpgradeStatus.IDLE;
    /**
     * Set by checkFirmwareImage for every image it accepts, and read by flashFirmware to decide on
     * the reset before flashing.
     */
    private volatile boolean firmwareDegrade = false;
    /**
     * Future of the maintenance task; flashFirmware(true) cancels it, and syncUpgradeStatus uses
     * it to judge whether an upgrade is still running.
     */
    private Future upgradeFuture;

    /**
     * Started by checkFirmwareImage. If the status is still WAITING_UPGRADING after a 10 s wait, it
     * starts the upgrade with cancelPendingTask false, so it never cancels itself. Any other status on
     * entry ends the task at once.
     */
    static class UpgradeMaintenanceTask implements Callable {

        private static final long waitMillis = 10000L;

        final HwcServiceImpl service;

        UpgradeMaintenanceTask(HwcServiceImpl service) {
            this.service = service;
        }

        @Override
        public Object call() throws Exception {
            return this.maintainUpgrade();
        }

        /**
         * wait releases statusLock during the 10 s, so other threads can change the status, and
         * the status is read again afterwards. If flashFirmware(true) runs meanwhile, it cancels
         * this future with interruption, wait throws InterruptedException, and the catch only logs
         * it. The flash itself is called after the lock is released.
         */
        public Void maintainUpgrade() {
            log.debug("Upgrade maintenance task is started.");
            try {
                HwcUpgradeStatus currentStatus = null;
                synchronized (service.statusLock) {
                    log.debug("Current upgrade status is {}.", service.upgradeStatus);
                    switch (service.upgradeStatus) {
                        case WAITING_UPGRADING:
                            service.statusLock.wait(waitMillis);
                            currentStatus = service.upgradeStatus;
                            break;
                        default:
                            return null;
                    }
                }
                if (currentStatus.equals(HwcUpgradeStatus.WAITING_UPGRADING)) {
                    log.debug("Automatically upgrade by maintenance task.");
                    service.flashFirmware(false);
                }
            } catch (Exception e) {
                log.error(e.toString(), e);
            }
            log.debug("Upgrade maintenance task is ended.");
            return null;
        }
    }

    /**
     * The numeric codes are what getUpgradeStatus sends to clients. fromCode maps any unknown code
     * to IDLE.
     */
    public enum HwcUpgradeStatus {
        IDLE(0),
        DOWNLOADING(1),
        DOWNLOADED(2),
        FIRMWARE_CHECKING(3),
        WAITING_UPGRADING(4),
        UPGRADING(5),
        DOWNLOAD_FAILED(6);

        private int code;

        HwcUpgradeStatus(int upStatus) {
            code = upStatus;
        }

        public int getCode() {
            return code;
        }

        public static HwcUpgradeStatus fromCode(int code) {
            for (HwcUpgradeStatus upStatus : HwcUpgradeStatus.values()) {
                if (upStatus.getCode() == code) {
                    return upStatus;
                }
            }
            return IDLE;
        }
    }


    /**
     * Needed by resetEapController to unbind and by checkLatestFirmware to require a bound user.
     */
    public void setCloudUserService(CloudUserService cloudUserService) {
        this.cloudUserService = cloudUserService;
    }

    /**
     * checkLatestFirmware, getFirmwareInfo, startFirmwareDownload and getCurrentUpgradeStatus all
     * query modelFwService, so it must be set before they run.
     */
    public void setModelFwService(ModelFwService modelFwService) {
        this.modelFwService = modelFwService;
    }

    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }

    /**
     * Used only on the throttled path of checkLatestFirmware to decide whether the cached version
     * is an upgrade.
     */
    public void setCloudDeviceUpgradeService(CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }
}

/*
 * Finds the newest firmware for each device model from the cloud, downloads it once per model and
 * pushes it to devices, one at a time or as a rolling queue per site. checkLastFirmware asks the
 * cloud about each model's lowest installed version and stores the chosen release through
 * ModelFwService. startDownloadAndUpgrade then downloads that file on a background pool, or reuses
 * a copy whose MD5 matches, and upgradeDevice sends the bytes to the device. Per-device status,
 * per-model download progress and the rolling queues live in the static ModelStatusStore, and
 * changes to device status are serialized on the instance lock.
 */
package com.jaltatia.omada.cloud.common.device.impl;

import com.google.common.collect.Lists;
import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.omada.apigateway.api.service.device.dto.UpgradeInfoVO;
import com.jaltatia.omada.cloud.common.DefaultDeviceInfo;
import com.jaltatia.omada.cloud.common.OmadaDeviceInfo;
import com.jaltatia.omada.cloud.common.constant.CloudConsts;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.cloud.common.device.ModelFwService;
import com.jaltatia.omada.cloud.common.device.cache.ModelStatusStore;
import com.jaltatia.omada.cloud.common.device.cache.UpgradeStatus;
import com.jaltatia.omada.cloud.common.device.task.RollingUpgradeProcessTask;
import com.jaltatia.omada.cloud.common.http.DownloadCallback;
import com.jaltatia.omada.cloud.common.http.DownloadTask;
import com.jaltatia.omada.cloud.common.http.ModelFwHelper;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.cloud.platform.notify.FirmwareVersionsApi;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.util.ControllerMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.util.CollectionUtils;

/**
 * Upgrade states go IDLE, DOWNLOADING, UPGRADING and back to IDLE with an error code on failure;
 * the download callbacks change them from pool threads, so writes are done under lock.
 */
public class CloudDeviceUpgradeServiceImpl implements CloudDeviceUpgradeService {
    static final Logger logger = LoggerFactory.getLogger(CloudDeviceUpgradeServiceImpl.class);

    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Set through setModelFwService and must be set before any firmware lookup, because every path
     * reads model records through it.
     */
    ModelFwService modelFwService;

    /**
     * Set through setDeviceUpgradeMtrService; upgradeDevice hands the firmware bytes to it.
     */
    private DeviceUpgradeMtrService deviceUpgradeMtrService;

    /**
     * Guards the read-check-write of a device's upgrade status and the start of a model download,
     * so a request and a download callback cannot both act on the same device. Java monitors are
     * reentrant, so downloadFirmware may take it again while startDownloadAndUpgrade already holds
     * it.
     */
    final Object lock = new Object();

    /**
     * Holder class, so the download pool is only built on the first getDownloadExecutor call, with
     * 4 as its size and a fixed thread name.
     */
    private static class LazyHolder {
        static final ExecutorService executor = ThreadPools.newFixedPool(4, "firmware-download-thread");
    }

    private static ExecutorService getDownloadExecutor() {
        return LazyHolder.executor;
    }

    /**
     * Returns SYSTEM_BUSY at once if another check holds firmwareCheckLock. The lock is taken
     * before the try, so the finally block only unlocks a lock this call actually acquired.
     */
    @Override
    public OperationResponse checkLastFirmware() {
        if(!ModelStatusStore.firmwareCheckLock.tryLock()){
            logger.warn("A device firmware checking task is already running.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        logger.info("Checking Device Last Firmware...");
        try {
            // The cloud connection is ensured before any firmware request is sent.
            CloudClientManager.ensureConnected();
            // One request per model, using its lowest installed version. A model that fails is
            // only logged, so the other models are still checked and the method still returns
            // SUCCESS.
            Map<String, String> compoundModelMap = getLatestFirmwareVersions();
            for (Map.Entry<String, String> entry : compoundModelMap.entrySet()) {
                String compoundModel = entry.getKey();
                String currentFwVer = entry.getValue();
                OperationResponse response = fetchLatestFirmware(compoundModel, currentFwVer);
                if (!response.success()) {
                    logger.info("Failed to check last firmware for compoundModel({}), currentFwVer({}).", compoundModel, currentFwVer);
                }
            }
            // After the firmware records are refreshed, IDLE upgrade entries of known devices are
            // dropped so stale error codes are not kept. Entries still DOWNLOADING or UPGRADING
            // are left alone.
            ArrayList<DeviceDO> deviceDOS = Lists.newArrayList(deviceRepository.findAll(Sort.by(Sort.Direction.ASC, "id")));
            for (DeviceDO deviceDO : deviceDOS) {
                ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(deviceDO.getMac());
                if (deviceInfo != null) {
                    if (deviceInfo.getStatus().getCode() == UpgradeStatus.IDLE.getCode()) {
                        ModelStatusStore.removeDeviceUpgradeInfo(deviceDO.getMac());
                    }
                }
            }
            return OperationResponse.SUCCESS;
        } finally {
            ModelStatusStore.firmwareCheckLock.unlock();
        }
    }

    /**
     * Returns SUCCESS either when the device was upgraded right away from a cached file, or when a
     * download was started and the upgrade callback will run upgradeDevice once it finishes.
     */
    @Override
    public OperationResponse startDownloadAndUpgrade(String mac) {
        logger.info("Start download and upgrade device {}.", mac);
        DeviceDO deviceDO = deviceRepository.findByMac(mac);
        if (deviceDO == null) {
            logger.warn("Can't find a matched device by mac({}).", mac);
            return OperationResponse.PARAM_ERROR;
        }
        // A true result from this helper blocks online upgrade of the device, and the call returns
        // SYSTEM_BUSY.
        if (ModelFwHelper.isSupportedFirmware(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion())) {
            logger.warn("Firmware version({}) of model({}) of device({}) is in incompatible firmware versions, " +
                            "so online upgrading is forbidden.",
                deviceDO.getVersion(), deviceDO.getCompoundModel(), deviceDO.getMac());
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        // ALREADY_LATEST is also returned when the model has no record or no known latest version,
        // since isUpgradable gives false in both cases.
        if (!isUpgradable(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion())) {
            logger.info("Current device({}) is already with a latest firmware version ({}).", deviceDO.getMac(),
                deviceDO.getVersion());
            return new OperationResponse(ErrorCode.ALREADY_LATEST);
        }
        CloudClientManager.ensureConnected();
        // The status is checked and reset under lock, so two requests for the same mac cannot both
        // start, and a download callback cannot change the status in between.
        synchronized (lock) {
            ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(mac);
            if (deviceInfo != null) {
                switch (deviceInfo.getStatus()) {
                    // A DOWNLOADING status whose model has no running future is left over from an
                    // earlier attempt, so the switch falls through to a retry instead of returning
                    // busy.
                    case DOWNLOADING:
                        if (!isFirmwareDownloading(deviceDO.getCompoundModel())) {
                            logger.info("Firmware is not downloading. Retry upgrading device ({}).", mac);
                            break;
                        } else {
                            logger.info("Firmware for device ({}) is downloading , please retry later.", mac);
                            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
                        }
                    case UPGRADING:
                        logger.info("Device ({}) is upgrading, please try later.", mac);
                        return new OperationResponse(ErrorCode.SYSTEM_BUSY);
                    default:
                        logger.info("Retry upgrading device ({}).", mac);
                        break;
                }
            }
            // A device seen for the first time gets a new entry, which is stored before the
            // download starts so the callbacks can find it by mac.
            if (deviceInfo == null) {
                deviceInfo = new ModelStatusStore.OnlineUpgradeInfo();
                ModelStatusStore.updateDeviceUpgradeInfo(mac, deviceInfo);
            }
            // Reset before each attempt, so an error code left by an earlier failure does not
            // outlive a new start.
            deviceInfo.setMac(mac);
            deviceInfo.setErrorCode(ErrorCode.OK);
            deviceInfo.setStatus(UpgradeStatus.IDLE);
            // Fails with CONTROLLER_FIRMWARE_IS_DOWNLOADING when another device of the same model
            // is downloading, because only one download per model is allowed.
            OperationResponse downRsp = downloadFirmware(deviceDO, createUpgradeCallback(mac));
            if (!downRsp.success()) {
                return downRsp;
            }
            // Progress is 100 only when downloadFirmware found a valid cached file; it then starts
            // no task and no callback, so the upgrade must run here. A fresh download starts at 0,
            // and this step is skipped.
            ModelStatusStore.OnlineDownloadInfo onlineDownloadInfo = ModelStatusStore.getModelDownloadInfo(deviceDO.getCompoundModel());
            if (onlineDownloadInfo != null && onlineDownloadInfo.getDownProgress().get() >= 100) {
                deviceInfo.setStatus(UpgradeStatus.UPGRADING);
                downRsp = upgradeDevice(mac);
                // On failure the device goes back to IDLE with the mapped error code, and the same
                // failing response is returned to the caller.
                if (!downRsp.success()) {
                    deviceInfo.setStatus(UpgradeStatus.IDLE);
                    deviceInfo.setErrorCode(ErrorCode.fromCode(downRsp.getErrorCode()));
                }
            }
            return downRsp;
        }
    }

    /**
     * A mac with no stored entry reports the IDLE code, so callers cannot tell an unknown device
     * from an idle one.
     */
    @Override
    public OperationResponse getUpgradeStatus(String mac) {
        Map<String, Object> statusMap = new HashMap<>(2);
        statusMap.put("status", UpgradeStatus.IDLE.getCode());
        ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(mac);
        if (deviceInfo != null) {
            statusMap.put("status", deviceInfo.getStatus().getCode());
        }
        return new OperationResponse(ErrorCode.OK, statusMap);
    }

    /**
     * Only the version prefixes are compared. The result is false when the model has no record or
     * its latest version is empty, and true only when the current prefix ranks below the latest
     * one.
     */
    @Override
    public Boolean isUpgradable(String compoundModel, String currentFwVer) {
        ModelFwDO modelFw = modelFwService.findByCompoundModel(compoundModel);
        if (modelFw == null) {
            return false;
        }
        String lastFwVer = modelFw.getLastFwVer();
        return !StringUtil.isEmpty(lastFwVer)
                && (ModelFwHelper.compareVersion(ModelFwHelper.extractVersionPrefix(currentFwVer), ModelFwHelper.extractVersionPrefix(lastFwVer)) < 0);
    }

    /**
     * Null is not ready, and neither is any status other than the wired and wireless connected
     * ones.
     */
    @Override
    public Boolean isDeviceReady(RealTimeDevice realTimeDevice) {
        if (realTimeDevice != null && (DeviceStatusEnum.CONNECTED.equals(realTimeDevice.getStatus())
                || DeviceStatusEnum.CONNECTED_WIRELESS.equals(realTimeDevice.getStatus()))) {
            return true;
        }
        return false;
    }

    /**
     * Only one rolling upgrade per site at a time: a non-empty queue gives SYSTEM_BUSY before
     * anything is queued.
     */
    @Override
    public OperationResponse startRollingUpgrade(String siteKey, List<String> macList) {
        if (!ModelStatusStore.isEmptyQueue(siteKey)) {
            logger.warn("Last rolling upgrade task is still running for site:{}.", siteKey);
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        // The macs are queued first, so the head device read below is the first mac of this
        // request.
        ModelStatusStore.offerDevice(siteKey, macList);
        // The head device starts right away in this thread. If it cannot start, GENERAL_ERROR is
        // recorded for it, and the background task is started either way.
        if (!startDownloadAndUpgrade(ModelStatusStore.getHeadDevice(siteKey)).success()) {
            // A missing or empty per-site result map is replaced by a new map, which is put back
            // under the site key.
            ConcurrentHashMap<String, UpgradeState> resultMap = ModelStatusStore.rollUpResultMap.get(siteKey);
            if (CollectionUtils.isEmpty(resultMap)) {
                resultMap = new ConcurrentHashMap<>();
            }
            resultMap.put(ModelStatusStore.getHeadDevice(siteKey), UpgradeState.GENERAL_ERROR);
            ModelStatusStore.rollUpResultMap.put(siteKey, resultMap);
        }
        // Rolling progress after the first device is left to this task on its own thread, so the
        // call returns without waiting for the queue.
        ThreadPools.newThread(new RollingUpgradeProcessTask(siteKey), "rolling-upgrade-process-thread")
                .start();
        String userName = ControllerMode.getCurrentUserName();
        String userNamePlatform = ControllerMode.getOperatorSource();
        // With no current user name or no operator source, the log entry credits the system as
        // acting automatically.
        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userNamePlatform)) {
            com.jaltatia.omada.common.log.omadalog.OmadaLog.log(LogEnum.AP_ROLL_UP, new String[]{"System", "automatically"});
        } else {
            com.jaltatia.omada.common.log.omadalog.OmadaLog.log(LogEnum.AP_ROLL_UP,
                    new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getOperatorSource()});
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Only the per-site queue is emptied; recorded results stay until getRollingUpgradeStatus
     * reads them.
     */
    @Override
    public OperationResponse clearRollingQueue(String siteKey) {
        ModelStatusStore.clearDeviceQueue(siteKey);
        return OperationResponse.SUCCESS;
    }

    /**
     * Three states: ROLLING with the current head mac while the queue has entries; FINISH with the
     * per-device results once the queue is empty and results exist; IDLE otherwise.
     */
    @Override
    public OperationResponse getRollingUpgradeStatus(String siteKey) {
        Map<String, Object> result = new HashMap<>(4);
        // With an empty queue, the presence of results is what tells a finished run apart from no
        // run.
        if (ModelStatusStore.isEmptyQueue(siteKey)) {
            if (!CollectionUtils.isEmpty(ModelStatusStore.rollUpResultMap) && !CollectionUtils.isEmpty(ModelStatusStore.rollUpResultMap.get(siteKey))) {
                result.put("status", CloudConsts.rollingStatus.FINISH.getStatus());
                List<UpgradeInfoVO> deviceResultList = new ArrayList<>();
                ConcurrentHashMap<String, UpgradeState> resultMap = ModelStatusStore.rollUpResultMap.get(siteKey);
                for (Map.Entry<String, UpgradeState> entry : resultMap.entrySet()) {
                    UpgradeInfoVO upgradeInfoVO = new UpgradeInfoVO();
                    upgradeInfoVO.setMac(entry.getKey());
                    upgradeInfoVO.setStatus(entry.getValue().getCode());
                    deviceResultList.add(upgradeInfoVO);
                }
                result.put("deviceResult", deviceResultList);
                // The results are cleared after being copied, so they are reported once, and the
                // next call for the site gives IDLE.
                resultMap.clear();
            } else {
                result.put("status", CloudConsts.rollingStatus.IDLE.getStatus());
            }
        } else {
            // The head of the queue is reported as the device being worked on.
            result.put("status", CloudConsts.rollingStatus.ROLLING.getStatus());
            result.put("mac", ModelStatusStore.getHeadDevice(siteKey));
        }
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Read under lock, so it sees a status write that a download callback has finished.
     */
    @Override
    public Boolean isDownloading(String mac) {
        synchronized (lock) {
            ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(mac);
            return (deviceInfo != null && deviceInfo.getStatus().equals(UpgradeStatus.DOWNLOADING));
        }
    }

    // Collects the lowest firmware version found for each compound model.
    private Map<String, String> getLatestFirmwareVersions() {
        List<DeviceDO> deviceDOs =
            Lists.newArrayList(deviceRepository.findAll(Sort.by(Sort.Direction.ASC, "id")));
        Map<String, String> compoundModelMap = new HashMap<String, String>();
        for (Iterator<DeviceDO> iter = deviceDOs.iterator(); iter.hasNext(); ) {
            DeviceDO deviceDO = iter.next();
            // Devices for which this helper returns true are dropped and do not count toward their
            // model's version.
            if (ModelFwHelper.isSupportedFirmware(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion())) {
                logger.warn("Firmware version({}) of ap({}) is in incompatible firmware versions, so ignores this firmware.",
                    deviceDO.getFirmwareVersion(), deviceDO.getMac());
                iter.remove();
                continue;
            }
            String listedFwVer = compoundModelMap.get(deviceDO.getCompoundModel());
            // The first device of a model sets the entry, and a later device replaces it only if
            // its version prefix ranks lower.
            if (StringUtil.isEmpty(listedFwVer)) {
                compoundModelMap.put(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion());
            } else {
                if (ModelFwHelper.compareVersion(ModelFwHelper.extractVersionPrefix(deviceDO.getFirmwareVersion()),
                    ModelFwHelper.extractVersionPrefix(listedFwVer)) < 0) {
                    compoundModelMap.put(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion());
                }
            }
        }
        return compoundModelMap;
    }

    /**
     * Model ids come from the stored record, or from the local model map when the record has no
     * encrypted ids.
     */
    private OperationResponse fetchLatestFirmware(String compoundModel, String currentFwVer) {
        ModelFwDO modelFw = modelFwService.findByCompoundModel(compoundModel);
        // Both encrypted ids are needed to build the request, so a record that lacks either one is
        // looked up again.
        if (modelFw == null || StringUtil.isEmpty(modelFw.getEncryptedHwId()) || StringUtil.isEmpty(modelFw
            .getEncryptedOemId())) {
            // A model found in neither source returns SUCCESS, so checkLastFirmware does not log
            // it as a failed check.
            modelFw = ModelFwHelper.findModelFw(compoundModel);
            if (modelFw == null || StringUtil.isEmpty(modelFw.getEncryptedHwId()) || StringUtil.isEmpty(modelFw
                .getEncryptedOemId())) {
                logger.warn("Failed to get model information from local map file for model({}).", compoundModel);
                return OperationResponse.SUCCESS;
            }
            // A record taken from the local map is marked with the device category before it is
            // first saved below.
            modelFw.setCategory(ModelFwDO.DeviceCategory.DEVICE.getCategory());
        }
        JSONObject resp = null;
        JSONObject req = buildFirmwareRequest(modelFw, currentFwVer);
        // Catch order matters: the timeout and socket subclasses are caught before the general
        // IOException.
        try {
            resp = FirmwareVersionsApi.requestFwVersions(req);
        } catch (SocketTimeoutException e) {
            logger.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.TIMEOUT);
        } catch (SocketException | UnknownHostException e) {
            logger.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.CLOUD_NETWORK_CONNECTION_ERROR);
        } catch (IOException e) {
            // Any other IO failure is only logged; resp stays null and the call returns
            // CLOUD_NETWORK_CONNECTION_ERROR below.
            logger.info("Exception occurs when sending request('{}'): {}.", "getFwVersionsForDevice", e);
        }
        // Also covers a null return from the API call itself.
        if (resp == null) {
            logger.warn("Get empty response from server.");
            return new OperationResponse(ErrorCode.CLOUD_NETWORK_CONNECTION_ERROR);
        }
        // A malformed reply returns GENERAL_ERROR and skips saving, so the stored record stays as
        // it was.
        try {
            parseFirmwareResponse(resp, modelFw);
        } catch (JSONException e) {
            logger.warn(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }
        // Saved even when the reply had a non-zero error_code and left the record unchanged; this
        // also stores a record that was taken from the local map.
        modelFwService.saveModelFw(modelFw);
        return OperationResponse.SUCCESS;
    }

    /**
     * The device info source depends on the controller type; this returns null when that source
     * gives no info.
     */
    private String getDeviceId() {
        String deviceId = null;
        DeviceInfo info = null;
        if (OmadacType.isOmadaController()) {
            info = new OmadaDeviceInfo().getDeviceInfo();
        } else {
            info = new DefaultDeviceInfo().getDeviceInfo();
        }
        if (info != null) {
            deviceId = info.getDeviceId();
        }
        return deviceId;
    }

    /**
     * The ids are stored encrypted and decrypted only to build the request. fwId is sent empty and
     * the locale is fixed, so the cloud sees only the current version prefix as a variable.
     */
    private JSONObject buildFirmwareRequest(ModelFwDO modelFw, String currentFwVer) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", getDeviceId());
        jsonObject.put("hwId", AesUtil.decryptString(modelFw.getEncryptedHwId()));
        jsonObject.put("oemId", AesUtil.decryptString(modelFw.getEncryptedOemId()));
        jsonObject.put("fwId", "");
        jsonObject.put("devFwCurrentVer", ModelFwHelper.extractVersionPrefix(currentFwVer));
        jsonObject.put("locale", "en_US");
        return jsonObject;
    }

    /**
     * Edits modelFw in place and also returns it. A missing error_code or result key throws
     * JSONException, which fetchLatestFirmware turns into GENERAL_ERROR.
     */
    private ModelFwDO parseFirmwareResponse(JSONObject resp, ModelFwDO modelFw) {
        JSONObject lastVerObj = null;
        // Any other error code leaves the record unchanged.
        if (resp.getInt("error_code") == 0) {
            String minCompatibleVer = "4.3.5";
            JSONArray fwVersions = resp.getJSONObject("result").optJSONArray("fwVersions");
            // A reply with no version list also leaves the record unchanged, which is not the same
            // as a list that holds no eligible entry.
            if (fwVersions == null) {
                return modelFw;
            }
            // Pick the highest firmware version whose required addition version is satisfied.
            for (int i = 0; i < fwVersions.length(); i++) {
                JSONObject fwVerInfo = fwVersions.getJSONObject(i);
                String fwAddition = fwVerInfo.optString("fwAddition");
                // An entry stays only if its fwAddition is empty or compareVersion does not rank
                // it above the fixed minimum.
                if (StringUtil.isEmpty(fwAddition) || ModelFwHelper.compareVersion(minCompatibleVer, fwAddition) >= 0) {
                    String fwVerText = fwVerInfo.getString("fwVer");
                    String lastVerText = null;
                    if (lastVerObj != null) {
                        lastVerText = lastVerObj.getString("fwVer");
                    }
                    // Running maximum: the first eligible entry is taken, and a later one replaces
                    // it only if its fwVer ranks higher. For eligible fwVer values 1.0.1, 1.0.3
                    // and 1.0.2, the kept entry ends as 1.0.3.
                    if (StringUtil.isEmpty(lastVerText)
                        || ModelFwHelper.compareVersion(fwVerText, lastVerText) > 0) {
                        lastVerObj = fwVerInfo;
                    }
                }
            }
            // fwType, fwUrl and fwMD5 are read with get calls, so an entry missing any of them
            // throws JSONException; release log and title are optional.
            if (lastVerObj != null) {
                modelFw.setLastFwVer(lastVerObj.getString("fwVer"));
                if (JsonUtils.hasKey(lastVerObj,
                    "fwReleaseLog")) {
                    modelFw.setFwReleaseLog(lastVerObj.getString("fwReleaseLog"));
                }
                if (JsonUtils.hasKey(lastVerObj,
                    "fwTitle")) {
                    modelFw.setFwTitle(lastVerObj.getString("fwTitle"));
                }
                modelFw.setFwType(lastVerObj.getInt("fwType"));
                modelFw.setFwUrl(lastVerObj.getString("fwUrl"));
                modelFw.setFwMD5(lastVerObj.getString("fwMD5"));
            } else {
                // With no eligible entry, everything is cleared, so isUpgradable then gives false
                // and downloadFirmware gives UPGRADE_INCORRECT_FIRMWARE because the URL is empty.
                modelFw.setLastFwVer(null);
                modelFw.setFwReleaseLog(null);
                modelFw.setFwTitle(null);
                modelFw.setFwType(0);
                modelFw.setFwUrl(null);
                modelFw.setFwMD5(null);
            }
        }
        return modelFw;
    }

    /**
     * The file is stored as the URL's file name in the model's firmware directory, and at most one
     * download per model runs at a time.
     */
    private OperationResponse downloadFirmware(DeviceDO deviceDO, DownloadCallback callback) {
        String compoundModel = deviceDO.getCompoundModel();
        ModelFwDO modelFw = modelFwService.findByCompoundModel(compoundModel);
        if (modelFw == null || StringUtil.isEmpty(modelFw.getFwUrl())) {
            logger.info("Invalid model firmware info of EAP.");
            return new OperationResponse(ErrorCode.UPGRADE_INCORRECT_FIRMWARE);
        }
        String firmwareDir = getFirmwareDir(compoundModel);
        String fileName = ModelFwHelper.getFileName(modelFw.getFwUrl());
        String firmwareFile = firmwareDir + File.separatorChar + fileName;
        // The in-progress check and the task submit happen under one lock, so two devices of the
        // same model cannot start two downloads.
        synchronized (lock) {
            if (isFirmwareDownloading(compoundModel)) {
                logger.info("Firmware ({}) is downloading, please retry later.", compoundModel);
                return new OperationResponse(ErrorCode.CONTROLLER_FIRMWARE_IS_DOWNLOADING);
            } else {
                // A file whose MD5 matches is reused, so no task runs and the callback is never
                // invoked.
                if (isFirmwareFileValid(firmwareFile, modelFw.getFwMD5())) {
                    logger.info("Firmware file of model({}) has already existed, so needn't be downloaded.",
                        compoundModel);
                    // A done-marker with full progress and no future: isFirmwareDownloading then
                    // reads false, and startDownloadAndUpgrade sees 100 and upgrades at once.
                    ModelStatusStore.updateModelDownloadInfo(compoundModel, new ModelStatusStore.OnlineDownloadInfo(null, new AtomicInteger(100)));
                    return OperationResponse.SUCCESS;
                }
                // The whole model directory is wiped first, so loadFirmwareBytes later finds only
                // the new .bin file.
                ModelFwHelper.deleteRecursively(firmwareDir);
                ModelStatusStore.OnlineDownloadInfo downloadInfo = ModelStatusStore.getModelDownloadInfo(compoundModel);
                AtomicInteger downProgress = null;
                // An existing entry keeps its AtomicInteger, which is reset to 0, so readers
                // holding that counter see the new download; its old future is cleared until the
                // new one is set.
                if (downloadInfo != null) {
                    downProgress = downloadInfo.getDownProgress();
                    downProgress.set(0);
                    downloadInfo.setDownFuture(null);
                } else {
                    downloadInfo = new ModelStatusStore.OnlineDownloadInfo();
                    downProgress = new AtomicInteger();
                    downloadInfo.setDownProgress(downProgress);
                }
                // Stored before the submit, so the entry exists whenever the task starts updating
                // progress.
                ModelStatusStore.updateModelDownloadInfo(compoundModel, downloadInfo);
                // The outer callback does model-level cleanup and then calls the device callback.
                callback = wrapDownloadCallback(compoundModel, firmwareFile, callback);
                DownloadTask task = new DownloadTask(modelFw.getFwUrl(), firmwareFile, downProgress, callback);
                // Storing the future is what makes isFirmwareDownloading true until the task
                // completes.
                downloadInfo.setDownFuture(getDownloadExecutor().submit(task));
            }
        }
        // The device list is told a download is in progress; this is sent outside the lock, only
        // for a download that was actually started.
        pushDeviceFwDownload(deviceDO, true);
        return OperationResponse.SUCCESS;
    }

    /**
     * The passed callback may be null; each event then does only the model-level work.
     */
    private DownloadCallback wrapDownloadCallback(final String model, final String firmwarePath, final DownloadCallback callback) {
        return new DownloadCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String filePath) {
                logger.info("Succeeded to download Device({})'s firmware.", model);
                // Old firmware is cleaned before the device callback runs, so the upgrade that
                // follows runs after the cleanup.
                modelFwService.cleanOldFirmware();
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                logger.info("Failed to download Device({})'s firmware.", model);
                // The partial file is deleted, so the next isFirmwareFileValid call cannot treat
                // it as cached.
                ModelFwHelper.deleteRecursively(firmwarePath);
                if (callback != null) {
                    callback.onFailure(message, throwable);
                }
            }
        };
    }

    /**
     * Status changes are keyed by mac and made under lock. An entry removed in the meantime, as
     * checkLastFirmware does for IDLE entries, makes each event do nothing.
     */
    private DownloadCallback createUpgradeCallback(final String mac) {
        return new DownloadCallback() {
            @Override
            public void onStart() {
                // Marks the device DOWNLOADING when the task calls onStart;
                // startDownloadAndUpgrade checks that status.
                synchronized (lock) {
                    ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(mac);
                    if (deviceInfo != null) {
                        deviceInfo.setStatus(UpgradeStatus.DOWNLOADING);
                    }
                }
            }

            @Override
            public void onSuccess(String filePath) {
                synchronized (lock) {
                    ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(mac);
                    if (deviceInfo == null) {
                        return;
                    }
                    // Set to UPGRADING before upgradeDevice runs, so a new start request in the
                    // meantime gets SYSTEM_BUSY.
                    deviceInfo.setStatus(UpgradeStatus.UPGRADING);
                    OperationResponse upgradeResponse = upgradeDevice(mac);
                    if (!upgradeResponse.success()) {
                        deviceInfo.setStatus(UpgradeStatus.IDLE);
                        deviceInfo.setErrorCode(ErrorCode.fromCode(upgradeResponse.getErrorCode()));
                    }
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                synchronized (lock) {
                    ModelStatusStore.OnlineUpgradeInfo deviceInfo = ModelStatusStore.getDeviceUpgradeInfo(mac);
                    if (deviceInfo == null) {
                        return;
                    }
                    deviceInfo.setStatus(UpgradeStatus.IDLE);
                    // Socket, socket timeout, connect timeout and unknown host failures map to the
                    // network error code; any other failure, or a null throwable, maps to
                    // GENERAL_ERROR.
                    if (throwable != null && (
                        throwable instanceof SocketException ||
                            throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException
                            || throwable instanceof UnknownHostException)) {
                        deviceInfo.setErrorCode(ErrorCode.CLOUD_NETWORK_CONNECTION_ERROR);
                    } else {
                        deviceInfo.setErrorCode(ErrorCode.GENERAL_ERROR);
                    }
                }
            }
        };
    }

    /**
     * The base is the eap.home system property, or the working directory when it is unset. Each
     * slash in the model is replaced, so model A/B maps to ./<FIRMWARE_DIR>/A%B and one directory
     * holds one model.
     */
    private static String getFirmwareDir(String compoundModel) {
        return System.getProperty("eap.home", ".") + File.separatorChar
            + CloudConsts.FIRMWARE_DIR + File.separatorChar
            + compoundModel.replace("/", "%");
    }

    /**
     * True only while a stored future exists and is not done; a cached-file marker has a null
     * future and reads false.
     */
    private boolean isFirmwareDownloading(String compoundModel) {
        ModelStatusStore.OnlineDownloadInfo downloadInfo = ModelStatusStore.getModelDownloadInfo(compoundModel);
        return downloadInfo != null && downloadInfo.getDownFuture() != null
            && !downloadInfo.getDownFuture().isDone();
    }

    /**
     * Checks the local file before sending, because a wiped or changed file must not reach the
     * device. Returns DEVICE_NOT_EXIST for an unknown mac and SYSTEM_BUSY when the model has no
     * record.
     */
    final OperationResponse upgradeDevice(String mac) {
        DeviceDO deviceDO = deviceRepository.findByMac(mac);
        if (deviceDO == null) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        List<String> macList = new ArrayList<>(1);
        macList.add(mac);
        String compoundModel = deviceDO.getCompoundModel();
        ModelFwDO modelFw = this.modelFwService.findByCompoundModel(compoundModel);
        if (modelFw == null) {
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        // Empty when the directory holds zero or several .bin files or the read fails, and then
        // caught by the length check below.
        final byte[] firmwareData = loadFirmwareBytes(compoundModel);
        // Empty data or an MD5 mismatch is rejected. The model directory is then
        // deleted, so the next attempt downloads the file again.
        if (firmwareData.length == 0 || !md5Matches(DigestUtils.md5Hex(firmwareData), modelFw.getFwMD5())) {
            logger.warn("Firmware file of model({}) does not match the expected MD5.", compoundModel);
            ModelFwHelper.deleteRecursively(getFirmwareDir(compoundModel));
            return new OperationResponse(ErrorCode.UPGRADE_INCORRECT_FIRMWARE);
        }
        // Clears the downloading flag in the device list before the bytes go to the device.
        pushDeviceFwDownload(deviceDO, false);
        // The upgrade is sent for a single mac, in the device's site, typed by the device's type.
        return deviceUpgradeMtrService.submitUpgradeFile(macList, deviceDO
            .getSite(), firmwareData, null, DeviceTypeEnum.fromType(deviceDO.getType()), true, true);
    }

    /**
     * md5Hex gives lowercase hex, so the expected value matches if it is all lowercase or all
     * uppercase; a mixed-case value never matches. An empty value on either side also fails.
     */
    private static boolean md5Matches(String computedMd5, String expectedMD5) {
        return !StringUtil.isEmpty(computedMd5) && !StringUtil.isEmpty(expectedMD5)
            && (expectedMD5.equals(computedMd5)
            || expectedMD5.equals(computedMd5.toUpperCase(Locale.ROOT)));
    }

    /**
     * Uses the same case rule as md5Matches, but hashes the file as a stream instead of reading it
     * into memory.
     */
    private boolean isFirmwareFileValid(String firmwareFile, String expectedMD5) {
        boolean fileExist = ModelFwHelper.fileExists(firmwareFile);
        String computedMd5 = null;
        try {
            if (fileExist) {
                InputStream inputStream = new FileInputStream(firmwareFile);
                computedMd5 = DigestUtils.md5Hex(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            logger.warn(e.toString());
            logger.debug(e.toString(), e);
        }
        boolean md5Match = false;
        if (!StringUtil.isEmpty(computedMd5) && !StringUtil.isEmpty(expectedMD5)
            && (expectedMD5.equals(computedMd5)
            || expectedMD5.equals(computedMd5.toUpperCase(Locale.ROOT)))) {
            md5Match = true;
        }
        // A read failure leaves the computed hash null, so the file counts as invalid and
        // downloadFirmware downloads it again.
        return fileExist && md5Match;
    }

    /**
     * The firmware is read by scanning the model directory, not by the URL file name, so exactly
     * one .bin file is required.
     */
    private byte[] loadFirmwareBytes(String compoundModel) {
        String firmwareDirName = getFirmwareDir(compoundModel);
        File firmwareDir = new File(firmwareDirName);
        // list gives null when the path is not a readable directory, which is handled like an
        // empty result.
        String[] firmwares = firmwareDir.list((dir, name) -> !StringUtil.isEmpty(name) && name.endsWith(".bin"));
        // Zero or several candidates make the directory unusable, so it is wiped and the next
        // attempt downloads again.
        if (firmwares == null || firmwares.length != 1) {
            logger.warn("Can't find a valid firmware or select one from more than one.");
            ModelFwHelper.deleteRecursively(firmwareDirName);
            return ArrayUtils.EMPTY_BYTE_ARRAY;
        }
        try {
            return Files.readAllBytes(Paths.get(firmwareDirName + File.separatorChar + firmwares[0]));
        } catch (IOException e) {
            logger.warn(e.toString(), e);
            return ArrayUtils.EMPTY_BYTE_ARRAY;
        }
    }

    /**
     * Sends a device-list STOMP message for the device's site with only the download flag and the
     * upgrade operation set.
     */
    private void pushDeviceFwDownload(DeviceDO deviceDO, boolean downloading) {
        DeviceWO deviceWO = new DeviceWO(deviceDO.getMac());
        deviceWO.setFwDownload(downloading);
        deviceWO.setOperation(com.jaltatia.omada.common.constant.OperationType.UPGRADE.getValue());
        DeviceWoStompPublisher.addStompMessage(deviceDO.getMac(), com.jaltatia.omada.common.stomp.message.StompMessageBuilder
            .build(StompMessageTypeEnum.DEVICE_LIST, deviceDO.getSite(),
            Lists.newArrayList(new DeviceWO[]{deviceWO})));
    }

    /**
     * Must be called before any method that looks up model firmware.
     */
    public void setModelFwService(ModelFwService modelFwService) {
        this.modelFwService = modelFwService;
    }

    /**
     * Must be called before upgradeDevice can send firmware.
     */
    public void setDeviceUpgradeMtrService(DeviceUpgradeMtrService deviceUpgradeMtrService) {
        this.deviceUpgradeMtrService = deviceUpgradeMtrService;
    }
}

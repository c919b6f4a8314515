/*
 * Exposes device-management API operations: it checks request parameters and JSON, hands the work
 * to device, monitor, messaging and cloud-upgrade services, and wraps each outcome in an
 * OperationResponse. On cloud-base controllers, adoption and import compare repository counts with
 * CloudUrlConstant.DEVICE_MAX_NUM before doing anything. After a successful adoption or import,
 * appendOverloadReminder adds a reminder flag and posts an overload event once the projected count
 * reaches 90% of that cap. Reboot reads the live device cache, refuses devices that are busy,
 * sends a per-type system command, and on success marks the device REBOOTING under its per-MAC
 * lock and then disconnects it. Search queries MongoDB within the current user's sites and adds
 * license, firmware-download and live status to each result. Apart from the repositories and
 * MongoTemplate, every collaborator is set through a setter and must be wired before the matching
 * method runs.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.service.device.DeviceApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.SearchDeviceDTO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.cloud.common.device.cache.UpgradeStatus;
import com.jaltatia.omada.cloud.common.device.cache.ModelStatusStore;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.ModeType;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.ParamDecoder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.event.EventSourceType;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.eap.EapSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSystemConfig;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.global.ModelFwRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.device.DeviceService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Keeps no per-request state of its own; the mutable state it reads and changes lives in static
 * caches such as RealTimeDeviceCache, CloudBaseDeviceCache and DeviceLicenseCache.
 */
public class DeviceApiServiceImpl implements DeviceApiService {


    private static final Logger log = LoggerFactory.getLogger(DeviceApiServiceImpl.class);

    // command response timeout in 5 seconds
    private static final long commandTimeoutMs = 5000;

    /**
     * Device fields matched case-insensitively by searchDevices; each one is also added to the
     * query projection, so editing this list changes both what matches and which fields come back.
     */
    private static final List<String> searchFields = Lists.newArrayList("name", "sn", "mac");

    @Autowired
    private DeviceRepository deviceRepository;

    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;

    @Autowired
    private ModelFwRepository modelFwRepository;

    /**
     * Used directly for the projected ad-hoc queries in searchDevices and findSiteNames, rather
     * than through a repository method.
     */
    @Autowired
    protected MongoTemplate mongoTemplate;

    @Autowired
    private SiteRepository siteRepository;

    /**
     * Per-type monitor services that forgetDevice dispatches to, chosen by the type stored on the
     * device record.
     */
    private ApMtrService apMtrService;
    private OswMtrService oswMtrService;
    private OsgMtrService osgMtrService;

    /**
     * Most list, adopt, import and export calls are delegated here; like the fields below it is
     * setter-injected, so it stays null until setDeviceService is called.
     */
    private DeviceService deviceService;
    private CloudDeviceService cloudDeviceService;
    private CloudDeviceUpgradeService cloudDeviceUpgradeService;
    /**
     * Per-type command senders used only by rebootDevice; their replies are cast to
     * BaseConfigRespBody.
     */
    private ApSetMsgService apSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private DisconnectMsgService disconnectMsgService;
    /**
     * Receives DEVICE_OVERLOAD_REMIND events posted by appendOverloadReminder.
     */
    private EventBusService eventBusService;
    /**
     * Supplies the current user's site keys, which bound every searchDevices query.
     */
    private UserRepoService userRepoService;

    /**
     * Reads the UI settings document stored under the id "uiInterface"; if it is missing the call
     * fails with GENERAL_ERROR. It lists by site only when cloud mode is among the active modes
     * and getShowPDevices is true; otherwise it lists by owner, passing the same site argument.
     */
    @Override
    public OperationResponse listDevices(String site) {
        UIInterfaceDO uiInterfaceDO = uiInterfaceRepository.findById("uiInterface").orElse(null);
        if (uiInterfaceDO == null) {
            log.warn("uiInterfaceDO is null");
            return OperationResponse.GENERAL_ERROR;
        }
        if (ControllerMode.getModes().contains(ModeType.CLOUD.getValue()) && uiInterfaceDO.getShowPDevices()) {
            return new OperationResponse(ErrorCode.OK, deviceService.listDevicesBySite(site));
        } else {
            return new OperationResponse(ErrorCode.OK, deviceService.listDevicesByOwner(site));
        }
    }

    @Override
    public OperationResponse listPendingDevices() {
        return new OperationResponse(ErrorCode.OK, deviceService.listPendingDevices());
    }

    @Override
    public OperationResponse adoptDevice(String site, JSONObject jsonObject) {
        // optString yields an empty string for a missing key, so an absent mac is caught by the
        // emptiness check below.
        String mac = jsonObject.optString("mac");
        String username = jsonObject.optString("username");
        String password = jsonObject.optString("password");
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }
        // If either credential is missing, both are replaced together: first by the stored adopt
        // credentials of a known device, otherwise by the default account.
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            DeviceDO deviceDO = deviceRepository.findByMac(mac);
            if (deviceDO != null && deviceDO.getAdoptInfo() != null) {
                username = deviceDO.getAdoptInfo().getUsername();
                password = deviceDO.getAdoptInfo().getPassword();
            } else {
                username = DefaultAccount.DEFAULT_USERNAME;
                password = DefaultAccount.DEFAULT_PASSWORD;
            }
        }
        // The count and the existence check are read before adoption, so re-adopting a known MAC
        // is not counted as adding a device.
        long deviceNum = deviceRepository.count();
        boolean alreadyExist = deviceRepository.existsByMac(mac);
        // 超过上限 新增负责拒绝
        if (OmadacType.isCloudBase() && deviceNum >= CloudUrlConstant.DEVICE_MAX_NUM && !alreadyExist) {
            log.debug("device over max num");
            Map<String, Object> map = new HashMap<>(2);
            map.put("deviceMaxNum", CloudUrlConstant.DEVICE_MAX_NUM);
            CloudBaseDeviceCache.updateDeviceNum((int) deviceNum);
            return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_OVER, map);
        }
        // The projected total passed to the reminder adds one only for a new MAC: 89 stored
        // devices plus a new MAC gives 90, while re-adopting a stored MAC keeps it at 89.
        OperationResponse response = deviceService.adoptDevice(site, mac, username, password, true);
        // The log entry needs the device type from the live cache, so adopting a MAC that is
        // absent from the cache writes no operation log.
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice != null) {
            OmadaLogger.log(site, response.success() ? LogEnum.DEV_ADOPT_OK : LogEnum.DEV_ADOPT_FL,
                    ControllerMode.getUserId(), ControllerMode.getCurrentUserName(),
                    realTimeDevice.getType().getType(), mac);
        }
        // 提示超上限 （达到90%提示）
        return appendOverloadReminder((int) deviceNum + (alreadyExist ? 0 : 1), response);

    }

    @Override
    public OperationResponse adoptDevices(String site, JSONObject params) {
        JSONArray jsonArray = params.optJSONArray("macs");
        // A set is used so that duplicate MACs in the request count once for both adoption and the
        // cap test.
        Set<String> macs = new HashSet<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            macs.add(jsonArray.optString(i));
        }
        String type = params.optString("type");
        String username = params.optString("username");
        String password = params.optString("password");
        // Blank credentials are replaced by the default account before validation, so one account
        // is used for every MAC in the batch.
        username = StringUtil.isEmpty(username) ? DefaultAccount.DEFAULT_USERNAME : username;
        password = StringUtil.isEmpty(password) ? DefaultAccount.DEFAULT_PASSWORD : password;
        if (CollectionUtils.isEmpty(macs) || StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            return OperationResponse.PARAM_ERROR;
        }
        // Bulk adoption accepts only the AP and switch type values; any other type, including
        // gateway, returns PARAM_ERROR.
        if (!Objects.equals(type, DeviceTypeEnum.AP.getValue()) && !Objects.equals(type, DeviceTypeEnum.SWITCH.getValue())) {
            return OperationResponse.PARAM_ERROR;
        }
        // The union of stored and requested MACs gives the total after adoption without double
        // counting: 95 stored plus 10 requested, 3 of them already stored, gives 102.
        Set<String> macSet = new HashSet<>(deviceRepository.listMacs());
        macSet.addAll(macs);
        // 超过上限 新增负责拒绝
        if (OmadacType.isCloudBase() && macSet.size() > CloudUrlConstant.DEVICE_MAX_NUM) {
            log.debug("device over max num");
            Map<String, Object> map = new HashMap<>(2);
            map.put("deviceMaxNum", CloudUrlConstant.DEVICE_MAX_NUM);
            CloudBaseDeviceCache.updateDeviceNum(macSet.size());
            return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_OVER, map);
        }
        OperationResponse response = deviceService.adoptDevices(macs, username, password, site);
        return appendOverloadReminder(macSet.size(), response);

    }

    /**
     * Returns the response unchanged when not cloud-base, below 90% of the cap, or on failure.
     * Otherwise it reuses the result map, which must be a Map when present, adds remindOverload
     * and deviceMaxNum, refreshes the cached count and posts an overload event. It then returns a
     * fresh OK response around that map. With a cap of 100, a count of 90 triggers the reminder
     * and 89 does not.
     */
    private OperationResponse appendOverloadReminder(Integer deviceNum, OperationResponse response) {
        if (!OmadacType.isCloudBase() || deviceNum < CloudUrlConstant.DEVICE_MAX_NUM * 0.9 || !response.success()) {
            return response;
        }
        Map<String, Object> map = response.getResult() != null ? (Map<String, Object>) response.getResult() : new HashMap<>(2);
        map.put("remindOverload", true);
        map.put("deviceMaxNum", CloudUrlConstant.DEVICE_MAX_NUM);
        CloudBaseDeviceCache.updateDeviceNum(deviceNum);
        eventBusService.post(EventType.DEVICE_OVERLOAD_REMIND, new EventMessage(null, EventSourceType.CONTROLLER));
        return new OperationResponse(ErrorCode.OK, map);
    }

    /**
     * Adds the number being imported to the stored total before the threshold test; 85 stored plus
     * 6 imported gives 91.
     */
    private OperationResponse appendOverloadReminderCount(Integer deviceTotal, Integer count, OperationResponse response) {
        return appendOverloadReminder(deviceTotal + count, response);
    }

    @Override
    public OperationResponse setLocateEnabled(String site, String mac, JSONObject jsonObject) {
        // getBoolean throws a JSONException when locateEnable is missing or not boolean, rather
        // than defaulting to false.
        boolean locationEnable = jsonObject.getBoolean("locateEnable");
        return deviceService.setLocateEnabled(site, mac, locationEnable);
    }

    @Override
    public OperationResponse forceProvisionDevice(String site, String mac) {
        return deviceService.forceProvision(site, mac);
    }

    @Override
    public OperationResponse rebootDevice(String site, String mac) {
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }

        // The pre-command snapshot is kept in targetRealTimeDevice for the final log entry,
        // because the cache is read again after the command.
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        RealTimeDevice targetRealTimeDevice = realTimeDevice;
        Map<String, Object> resMap = new HashMap<>(4);
        // Status is written first so that every early error response below also carries mac,
        // status and statusCategory.
        putDeviceStatus(resMap, mac, realTimeDevice);
        // The checks run in a fixed order: not cached or not connected, then rebooting, upgrading,
        // configuring and provisioning, each with its own error code. Only a connected device in
        // another state reaches the send.
        if (realTimeDevice == null || !realTimeDevice.isConnected()) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED, resMap);
        } else if (DeviceStatusEnum.REBOOTING.equals(realTimeDevice.getStatus())) {
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_REBOOTING, resMap);
        } else if (DeviceStatusEnum.UPGRADING.equals(realTimeDevice.getStatus())) {
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING, resMap);
        } else if (DeviceStatusEnum.CONFIGURING.equals(realTimeDevice.getStatus())) {
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_CONFIGURING, resMap);
        } else if (DeviceStatusEnum.PROVISIONING.equals(realTimeDevice.getStatus())) {
            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_PROVISIONING, resMap);
        }
        BaseConfigRespBody baseConfigRespBody = null;

        // All three config objects are built with action 0, but only the one matching the device
        // type is sent.
        OsgSystemConfig osgSystemConfig = new OsgSystemConfig();
        osgSystemConfig.setAction(0);


        OswSystemConfig oswSystemConfig = new OswSystemConfig();
        oswSystemConfig.setAction(0);


        EapSystemConfig eapSystemConfig = new EapSystemConfig();
        eapSystemConfig.setAction(0);

        // Each device type uses its own sender and setting type, and each waits up to
        // commandTimeoutMs; an unhandled type logs an error and returns GENERAL_ERROR.
        switch (realTimeDevice.getType()) {
            case AP:
                baseConfigRespBody = (BaseConfigRespBody) apSetMsgService.sendCloneableAndWait(EapSettingType.ECB_SYSTEM, eapSystemConfig, mac, commandTimeoutMs);
                break;
            case SWITCH:
                baseConfigRespBody = (BaseConfigRespBody) oswSetMsgService.sendConfigSync(OswSettingType.SYSTEM, oswSystemConfig, mac, commandTimeoutMs);
                break;
            case GATEWAY:
                baseConfigRespBody = (BaseConfigRespBody) osgSetMsgService.sendOsgSettingAndWait(OsgSettingType.GCB_SYSTEM, osgSystemConfig, mac, commandTimeoutMs);
                break;
            default:
                log.error("Unsupport device type {} for {}", realTimeDevice.getType(), mac);
                return OperationResponse.GENERAL_ERROR;

        }
        // handleRebootResponse may set the cached status to REBOOTING, so the status is read again
        // into the result map.
        boolean flag = handleRebootResponse(mac, baseConfigRespBody);
        putDeviceStatus(resMap, mac, RealTimeDeviceCache.getDevice(mac));

        if (flag) {
            OmadaLogger.log(site, LogEnum.DEV_REBOOT, ControllerMode.getUserId(),
                    ControllerMode.getCurrentUserName(), targetRealTimeDevice.getType().getType(), mac);
            return new OperationResponse(ErrorCode.OK, resMap);
        } else {
            OmadaLogger.log(site, LogEnum.DEV_REBOOT_FL, ControllerMode.getUserId(),
                    ControllerMode.getCurrentUserName(), targetRealTimeDevice.getType().getType(), mac);
            return new OperationResponse(ErrorCode.SEND_REBOOT_COMMAND_TIMEOUT, resMap);
        }
    }

    /**
     * A device missing from the cache is reported as DISCONNECTED. Each call overwrites the same
     * three keys, which lets rebootDevice refresh the map after the command.
     */
    private void putDeviceStatus(Map<String, Object> result, String mac, RealTimeDevice realTimeDevice) {
        DeviceStatusEnum status = null;
        if (realTimeDevice != null) {
            status = realTimeDevice.getStatus();
        } else {
            status = DeviceStatusEnum.DISCONNECTED;
        }
        result.put("mac", mac);
        result.put("status", status.getValue());
        result.put("statusCategory", status.getCategory().getCode());
    }


    @Override
    public OperationResponse forgetDevice(String site, String mac) {
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }
        OperationResponse operationResponse;
        // The device must be stored; an unknown MAC returns DELETE_DEVICE_NOT_EXIST before any
        // monitor service is called.
        DeviceDO deviceDO = deviceRepository.findByMac(mac);
        if (deviceDO == null) {
            return new OperationResponse(ErrorCode.DELETE_DEVICE_NOT_EXIST);
        }

        // The type comes from the stored record rather than the live cache, so a device absent
        // from the cache can still be dispatched.
        DeviceTypeEnum type = DeviceTypeEnum.fromType(deviceDO.getType());
        // The current user's id and name go to the monitor service as operator info, together with
        // the flag true.
        UserInfoDTO operatorInfoDTO = UserInfoDTO.userOperateInfo(ControllerMode.getUserId(), ControllerMode.getCurrentUserName());
        if (type == DeviceTypeEnum.AP) {
            operationResponse = apMtrService.forgetDevice(deviceDO.getMac(), true, operatorInfoDTO);
        } else if (type == DeviceTypeEnum.SWITCH) {
            operationResponse = oswMtrService.forgetSwitch(deviceDO.getMac(), true, operatorInfoDTO);
        } else if (type == DeviceTypeEnum.GATEWAY) {
            operationResponse = osgMtrService.forgetGateway(deviceDO.getMac(), true, operatorInfoDTO);
        } else {
            log.error("Forget device failed, unknown deviceType: {}", type);
            return OperationResponse.PARAM_ERROR;
        }
        // The log entry uses the site stored on the device record.
        if (operationResponse.success()) {
            OmadaLogger.log(deviceDO.getSite(), LogEnum.DEV_FORGET_OK, ControllerMode.getUserId(), ControllerMode.getCurrentUserName(), type.getType(), mac);
        } else {
            OmadaLogger.log(deviceDO.getSite(), LogEnum.DEV_FORGET_FL, ControllerMode.getUserId(), ControllerMode.getCurrentUserName(), type.getType(), mac);
        }
        return operationResponse;
    }

    /**
     * Counts as success only for a non-null reply with errcode 0. The cached status is set to
     * REBOOTING under the per-MAC lock from DeviceLockManager, and unlock sits in finally so an
     * exception cannot leave the lock held. The disconnect runs after the lock is released, and a
     * missing cache entry still counts as success.
     */
    private boolean handleRebootResponse(String mac, BaseConfigRespBody baseConfigRespBody) {
        boolean isSuccess = false;
        if (baseConfigRespBody != null && baseConfigRespBody.getErrcode() == 0) {
            isSuccess = true;
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                RealTimeDevice deviceCache = RealTimeDeviceCache.getDevice(mac);
                if (deviceCache != null) {
                    deviceCache.setStatus(DeviceStatusEnum.REBOOTING);
                } else {
                    log.warn("realTimeDevice for {} not exist, failed to handle reboot response", mac);
                }
            } finally {
                lock.unlock();
            }

            disconnectMsgService.disconnectDevice(mac);
        } else {
            log.warn("reboot {} failed, err is {}", mac, baseConfigRespBody != null ? baseConfigRespBody.getErrcode() : "command send timeout");
        }
        return isSuccess;
    }

    @Override
    public OperationResponse updateMapLocation(String site, String mac, LocationVO location) {
        // Only a null location is rejected here; the site and mac checks are left to
        // deviceService.
        if (location == null) {
            log.warn("updateMapLocation {} failed, missing params", mac);
            return OperationResponse.PARAM_ERROR;
        }
        return deviceService.updateDeviceLocation(site, mac, location);
    }

    @Override
    public OperationResponse importCloudDevices(String site, JSONObject param) {
        // getJSONArray throws a JSONException when devices is absent.
        JSONArray jsonArray = param.getJSONArray("devices");
        if (jsonArray == null || jsonArray.isEmpty()) {
            return OperationResponse.PARAM_ERROR;
        }
        // 校验是否还有正在导入的设备
        if (CloudBaseDeviceCache.isRefreshing()) {
            return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_ADD_IMPORTING);
        }

        // This map carries deviceMaxNum in both the over-cap error and the success result, which
        // later gains operateId.
        Map<String, Object> map = new HashMap<>(2);
        map.put("deviceMaxNum", CloudUrlConstant.DEVICE_MAX_NUM);
        List<CloudBaseDeviceBO> devices = new ArrayList<>();
        // Entries with an empty sn are skipped. Missing username or password take the default
        // account, and a missing name stays null.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CloudBaseDeviceBO device = new CloudBaseDeviceBO();
            device.setSn(jsonObject.optString("sn"));
            if (StringUtil.isEmpty(device.getSn())) {
                log.debug("sn is invalid");
            } else {
                device.setName(jsonObject.optString("name", null));
                device.setUsername(jsonObject.optString("username", DefaultAccount.DEFAULT_USERNAME));
                device.setPassword(jsonObject.optString("password", DefaultAccount.DEFAULT_PASSWORD));
                devices.add(device);
            }
        }
        // 传入设备个数为0 直接返回
        if (CollectionUtils.isEmpty(devices)) {
            return new OperationResponse(ErrorCode.DEVICE_LIST_EMPTY);
        }
        // The 500-entry limit counts only entries with an sn, so a longer array with skipped
        // entries can still pass.
        if (devices.size() > 500) {
            return new OperationResponse(ErrorCode.IMPORT_OVER_LIMIT);
        }
        log.debug("CloudBaseConst.DEVICE_MAX_NUM {}", CloudUrlConstant.DEVICE_MAX_NUM);
        Long deviceTotal = deviceRepository.count();
        // The test is strictly greater than: with a cap of 100 and 95 stored, 5 devices pass and 6
        // are rejected.
        if (deviceTotal + devices.size() > CloudUrlConstant.DEVICE_MAX_NUM) {
            CloudBaseDeviceCache.updateDeviceNum((int) (deviceTotal + devices.size()));
            return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_OVER, map);
        }
        // 不超过上限  批量插入数据
        String operateId = deviceService.importCloudDevices(site, devices, param.optBoolean("keepResult"));
        // An empty operateId means the service started no import, and it is reported as an empty
        // device list.
        if (StringUtil.isEmpty(operateId)) {
            return new OperationResponse(ErrorCode.DEVICE_LIST_EMPTY);
        }
        map.put("operateId", operateId);
        // 提示超上限 （达到90%提示）
        OperationResponse response = new OperationResponse(ErrorCode.OK, map);
        return appendOverloadReminderCount(deviceTotal.intValue(), devices.size(), response);
    }

    @Override
    public OperationResponse importDevicesFromFile(String siteId, MultipartFile multipartFile, JSONObject jsonObject) {
        if (multipartFile.isEmpty()) {
            return new OperationResponse(ErrorCode.SITE_FILE_ILLEGAL);
        }
        // 校验是否还有正在导入的设备
        if (CloudBaseDeviceCache.isRefreshing()) {
            return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_ADD_IMPORTING);
        }
        // force lets an over-cap file be truncated to the free slots instead of being rejected.
        boolean force = jsonObject.optBoolean("force", false);

        List<CloudBaseDeviceBO> devices = new ArrayList<>();
        List<String[]> rows;
        Map<String, Object> map = new HashMap<>(2);
        map.put("deviceMaxNum", CloudUrlConstant.DEVICE_MAX_NUM);
        // 读取文件内容
        try {
            InputStream inputStream = multipartFile.getInputStream();
            String fileStr = multipartFile.getOriginalFilename();
            // The suffix is taken from the last dot, so a name without a dot throws here and ends
            // as SITE_FILE_ILLEGAL. An unsupported suffix yields no rows and usually ends as
            // DEVICE_LIST_EMPTY.
            String suffix = fileStr.substring(fileStr.lastIndexOf('.'));
            if (suffix.equals(".xls") || suffix.equals(".xlsx")) {
                rows = ExcelUtil.readExcel(inputStream, multipartFile.getOriginalFilename(), 4, false);
            } else if (suffix.equals(".csv")) {
                rows = CsvUtil.readCsv(inputStream);
            } else {
                rows = new ArrayList<>();
            }
            inputStream.close();
        } catch (Exception ex) {
            log.warn("importDevices failed {}", ex);
            return new OperationResponse(ErrorCode.SITE_FILE_ILLEGAL);
        }

        devices = parseDeviceRows(rows);

        // 传入设备个数超过500 直接返回错误信息 (无导入操作)
        if (devices.size() > 500) {
            return new OperationResponse(ErrorCode.IMPORT_OVER_LIMIT);
        }
        int deviceTotal = (int) deviceRepository.count();
        // Once the cap is already reached, the import is rejected even with force, and the cached
        // count is not updated.
        if (deviceTotal >= CloudUrlConstant.DEVICE_MAX_NUM) {
            return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_OVER, map);
        }
        // When over the cap without force, the request is rejected. With force only the first free
        // slots are kept: 95 stored, 10 rows and a cap of 100 keep the first 5 rows.
        if (deviceTotal + devices.size() > CloudUrlConstant.DEVICE_MAX_NUM) {
            if (!force) {
                CloudBaseDeviceCache.updateDeviceNum(deviceTotal + devices.size());
                return new OperationResponse(ErrorCode.CLOUD_BASE_DEVICE_OVER, map);
            } else {
                devices = devices.subList(0, CloudUrlConstant.DEVICE_MAX_NUM - deviceTotal);
            }
        }

        // Runs after truncation, so both a file with no valid rows and a forced cut to zero rows
        // return DEVICE_LIST_EMPTY.
        if (CollectionUtils.isEmpty(devices)) {
            // 无有效设备信息 直接返回
            return new OperationResponse(ErrorCode.DEVICE_LIST_EMPTY);
        }
        // Uses the overload without keepResult, unlike importCloudDevices.
        String operateId = deviceService.importCloudDevices(siteId, devices);
        if (StringUtil.isEmpty(operateId)) {
            return new OperationResponse(ErrorCode.DEVICE_LIST_EMPTY);
        }
        map.put("operateId", operateId);
        // 提示超上限 （达到90%提示）
        OperationResponse operationResponse = new OperationResponse(ErrorCode.OK, map);
        return appendOverloadReminderCount(deviceTotal, devices.size(), operationResponse);
    }

    @Override
    public OperationResponse getImportStatus(String siteId, String operateId) {
        // A stale or unknown operateId gets processStatus 0 and no devices key; only the current
        // session returns the cached devices and session state.
        Map<String, Object> map = new HashMap<>();
        map.put("processStatus", 0);
        if (CloudBaseDeviceCache.isCurrentSession(operateId)) {
            List<CloudBaseDeviceBO> deviceBOList = CloudBaseDeviceCache.getAllDevices();
            map.put("devices", deviceBOList);
            map.put("processStatus", CloudBaseDeviceCache.getSessionState());
        }
        return new OperationResponse(ErrorCode.OK, map);
    }

    @Override
    public OperationResponse getFirmwareInfo(String siteId, String mac) {
        // tryLock returns null when the per-MAC lock is not acquired, and the caller then gets
        // SYSTEM_BUSY. The lock is held across both reads and released in finally.
        Lock deviceLock = DeviceLockManager.tryLock(mac);
        if (deviceLock == null) {
            // 未得到锁  返回错误码
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            DeviceDO deviceDO = deviceRepository.findByMac(mac);
            if (deviceDO == null) {
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }

            Map<String, Object> map = new HashMap<>(4);
            map.put("curFwVer", deviceDO.getFirmwareVersion());

            // lastFwVer and fwReleaseLog appear only when a firmware record exists for the
            // device's compound model; otherwise only curFwVer is returned.
            ModelFwDO modelFwDO = modelFwRepository.findByCompoundModel(deviceDO.getCompoundModel());
            if (modelFwDO != null) {
                map.put("lastFwVer", modelFwDO.getLastFwVer());
                map.put("fwReleaseLog", modelFwDO.getFwReleaseLog());
            }

            return new OperationResponse(ErrorCode.OK, map);
        } finally {
            deviceLock.unlock();
        }
    }

    @Override
    public OperationResponse startOnlineUpgrade(String mac) {
        return cloudDeviceUpgradeService.startDownloadAndUpgrade(mac);
    }

    @Override
    public OperationResponse getOnlineUpgradeStatus(String mac) {
        return cloudDeviceUpgradeService.getUpgradeStatus(mac);
    }

    @Override
    public OperationResponse startRollingUpgrade(String siteId, JSONObject jsonObject) {
        // MACs keep request order and duplicates, since they go into a list rather than a set.
        JSONArray jsonArray = jsonObject.getJSONArray("macs");
        if (jsonArray == null || jsonArray.isEmpty()) {
            return OperationResponse.PARAM_ERROR;
        }
        List<String> macs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            macs.add(jsonArray.optString(i));
        }
        return cloudDeviceUpgradeService.startRollingUpgrade(siteId, macs);
    }

    @Override
    public OperationResponse getRollingUpgradeStatus(String siteId) {
        return cloudDeviceUpgradeService.getRollingUpgradeStatus(siteId);
    }

    @Override
    public OperationResponse cancelRollingUpgrade(String siteId) {
        // Cancelling clears the site's rolling-upgrade queue.
        return cloudDeviceUpgradeService.clearRollingQueue(siteId);
    }

    /**
     * Column 0 is the sn, trimmed and upper-cased with Locale.ROOT, and a blank one skips the row.
     * Columns 1 to 3 are name, username and password; when they are short or blank, the name is
     * left unset and the credentials use the default account. A row of "ab12 ", "", null gives sn
     * AB12, no name and default credentials.
     */
    private List<CloudBaseDeviceBO> parseDeviceRows(List<String[]> rows) {
        if (rows == null) return new ArrayList<>();
        List<CloudBaseDeviceBO> deviceList = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            String[] cells = rows.get(i);
            CloudBaseDeviceBO device = new CloudBaseDeviceBO();
            if (cells[0] == null || StringUtil.isEmpty(cells[0].trim())) {
                log.debug("sn is null.");
            } else {
                device.setSn(String.valueOf(cells[0].trim().toUpperCase(Locale.ROOT)));
                if (cells.length > 1 && cells[1] != null && !StringUtil.isEmpty(cells[1].trim())) {
                    device.setName(String.valueOf(cells[1].trim()));
                }
                if (cells.length > 2 && cells[2] != null && !StringUtil.isEmpty(cells[2].trim())) {
                    device.setUsername(String.valueOf(cells[2].trim()));
                } else {
                    device.setUsername(DefaultAccount.DEFAULT_USERNAME);
                }
                if (cells.length > 3 && cells[3] != null && !StringUtil.isEmpty(cells[3].trim())) {
                    device.setPassword(String.valueOf(cells[3].trim()));
                } else {
                    device.setPassword(DefaultAccount.DEFAULT_PASSWORD);
                }
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    @Override
    public OperationResponse exportDevices(String siteId, Integer type, String macs, Integer gateway, ResponseAdapter request) {
        if (StringUtil.isBlank(siteId) || Objects.isNull(type)) {
            return OperationResponse.PARAM_ERROR;
        }
        // Type 1 needs an explicit MAC list; other types may omit macs.
        if (1 == type.intValue() && StringUtil.isBlank(macs)) {
            return OperationResponse.PARAM_ERROR;
        }
        // gateway must be exactly boxed 0 or 1; null or any other value is a parameter error.
        if (!ClientConstants.ZERO_BOXED.equals(gateway) && !ClientConstants.ONE_BOXED.equals(gateway)) {
            return OperationResponse.PARAM_ERROR;
        }
        List<String> macList = new ArrayList<>();
        // MACs are split on commas without trimming. String.split drops trailing empties, so ","
        // gives zero parts and PARAM_ERROR, while "a,b," gives a and b.
        if (macs != null) {
            String[] macArr = macs.split(",");
            if (macArr.length < 1) {
                return OperationResponse.PARAM_ERROR;
            }
            for (String s : macArr) {
                macList.add(s);
            }
        }
        return deviceService.exportDevices(siteId, type, macList, gateway, request);
    }

    @Override
    public OperationResponse searchDevices(String keyword) {
        if (keyword == null) {
            return OperationResponse.PARAM_ERROR;
        }
        //url 传递过来的汉字 需解码
        keyword = ParamDecoder.decode(keyword);

        Query query = new Query();
        Criteria criteria = new Criteria();
        String userName = ControllerMode.getCurrentUserName();
        // The current user's site keys bound the whole search, both the device match and the
        // site-name match.
        List<String> siteKeys = userRepoService.findByName(userName).getSiteKeys();
        // Calling andOperator and orOperator on one Criteria combines them as: site in the user's
        // keys AND (any field matches OR site equals a matched site).
        criteria.andOperator(Criteria.where("site").in(siteKeys));

        List<Criteria> orCriteriaList = new ArrayList<>();
        for (String field : searchFields) {
            // escapeRegex makes the keyword match literally and "i" makes it case-insensitive;
            // "ab" matches a name like "Lab-AP".
            orCriteriaList.add(Criteria.where(field).regex(StringUtil.escapeRegex(keyword), "i"));
            query.fields().include(field);
        }
        // Sites whose name matches add every device in them: a keyword "lab" matching site "Lab 2"
        // returns all devices of that site.
        Map<String, String> searchSiteMap = findSiteNames(keyword, siteKeys);
        for (String searchSiteKey : searchSiteMap.keySet()) {
            orCriteriaList.add(Criteria.where("site").is(searchSiteKey));
        }
        criteria.orOperator(orCriteriaList.toArray(new Criteria[0]));
        query.addCriteria(criteria);
        query.fields().include("site");
        query.fields().include("model");
        query.fields().include("modelVersion");
        query.fields().include("type");
        List<DeviceDO> deviceList = mongoTemplate.find(query, DeviceDO.class);
        List<DeviceVO> deviceVoList = toDeviceVOs(deviceList);
        // Names of the sites of the returned devices are merged into the name-matched map, so
        // every device's site has a display name.
        Set<String> searchDeviceSiteKeys = deviceList.stream().map(DeviceDO::getSite).collect(Collectors.toSet());
        Map<String, String> searchDeviceSiteMap = siteRepository.findSiteNamesBySiteKeys(searchDeviceSiteKeys);
        searchSiteMap.putAll(searchDeviceSiteMap);
        Map<String, Object> map = new HashMap<String, Object>(4);
        map.put("devices", deviceVoList);
        map.put("siteNames", searchSiteMap);
        return new OperationResponse(ErrorCode.OK, map);
    }


    /**
     * Each device is copied into a SearchDeviceDTO by matching property names. fwDownload is true
     * only when the upgrade status code is DOWNLOADING. A device with no live status is shown as
     * DISCONNECTED.
     */
    private List<DeviceVO> toDeviceVOs(List<DeviceDO> deviceDOList) {
        List<DeviceVO> deviceVOList = new ArrayList<>(deviceDOList.size());
        for (DeviceDO deviceDO : deviceDOList) {
            String mac = deviceDO.getMac();
            DeviceVO deviceVO = new SearchDeviceDTO();
            BeanUtils.copyProperties(deviceDO, deviceVO);
            deviceVO.setActive(DeviceLicenseCache.isActive(mac));
            OperationResponse operationResponse = cloudDeviceUpgradeService.getUpgradeStatus(deviceDO.getMac());
            Map m = (Map) operationResponse.getResult();
            deviceVO.setFwDownload(Objects.equals(UpgradeStatus.DOWNLOADING.getCode(), m.get("status")));
            DeviceStatusEnum status = DeviceQueries.getStatus(mac);
            if (status == null) {
                deviceVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
                deviceVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
            } else {
                deviceVO.setStatus(status.getValue());
                deviceVO.setStatusCategory(status.getCategory().getCode());
            }
            deviceVOList.add(deviceVO);
        }

        return deviceVOList;
    }

    /**
     * Finds the user's sites whose name matches the keyword literally and case-insensitively,
     * projecting only key and name. The result maps site key to name.
     */
    private Map<String, String> findSiteNames(String keyword, List<String> siteKeys) {
        Query query = Query.query(Criteria.where("name").regex(StringUtil.escapeRegex(keyword), "i"));
        query.addCriteria(Criteria.where("key").in(siteKeys));
        query.fields().include("key");
        query.fields().include("name");
        List<SiteDO> siteDOS = mongoTemplate.find(query, SiteDO.class);
        return siteDOS.stream().collect(Collectors.toMap(SiteDO::getKey, SiteDO::getName));
    }
    @Override
    public OperationResponse checkOnlineUpgrade() {
        // The manual firmware check is refused outright when cloud access is disabled.
        if(!cloudDeviceService.isCloudAccessEnabled()){
            log.info("Cloud Access Not Enable, cancel manual checking Firmware tasks.");
            return new OperationResponse(ErrorCode.CLOUD_ACCESS_NOT_ENABLE);
        }
        // The check runs on a pool thread. SUCCESS means only that the task was accepted, and a
        // rejected submit returns SYSTEM_BUSY.
        boolean submitted = ThreadPools.tryExecute(() -> cloudDeviceUpgradeService.checkLastFirmware());
        if (submitted) {
            return OperationResponse.SUCCESS;
        }
        return new OperationResponse(ErrorCode.SYSTEM_BUSY);
    }

    @Override
    public OperationResponse isFirmwareCheckLocked(){
        Map<String, Object> map = new HashMap<>(2);

        // Reports whether the shared firmware-check lock is currently held, so clients can poll
        // this after checkOnlineUpgrade.
        map.put("status",ModelStatusStore.firmwareCheckLock.isLocked());

        return new OperationResponse(ErrorCode.OK, map);
    }

    /**
     * Setter injection for the collaborators that are not autowired; each field stays null until
     * its setter is called.
     */
    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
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

    public void setDisconnectMsgService(DisconnectMsgService disconnectMsgService) {
        this.disconnectMsgService = disconnectMsgService;
    }

    public void setCloudDeviceUpgradeService(CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }
}

/*
 * Builds the device views a site shows by merging persisted device records with the live
 * RealTimeDeviceCache, and drives adoption, map location, LED locate, forced re-provisioning, list
 * export and cloud serial-number import. Listing starts from DeviceRepository, converts each
 * record through the type-specific converters, then overlays live cache data, traffic totals and
 * client counts. Devices that are only in the cache are added afterwards. Adoption and cloud
 * import hand their work to background tasks and return at once. Writes to a device take
 * DeviceLockManager locks, and location edits take the site lock before the device lock.
 */
package com.jaltatia.omada.service.device.impl;

import com.jaltatia.omada.apigateway.api.service.device.dto.ApVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.GatewayVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.SwitchVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDevCapVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDeviceMiscVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApRadioSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApWirelessParamVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.cloud.common.device.cache.UpgradeStatus;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.notice.DeviceNoticeType;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLedConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLedConfig;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.LedLocateInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.manage.message.DisconnectMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.topology.dto.TopoClientDTO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.LocationDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.support.DeviceManagerUtils;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.bo.CloudBaseDeviceDTO;
import com.jaltatia.omada.service.bo.DeviceUsageInfoBO;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.client.ExportHeaderUtils;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.client.constant.DeviceExportColumn;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;
import com.jaltatia.omada.service.statistic.dto.OsgTotalTxAndRxDTO;
import com.jaltatia.omada.service.statistic.dto.OswTotalTxAndRxDTO;

import io.netty.util.CharsetUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Device service whose repositories are field-injected and whose monitor, message, statistic and
 * event collaborators arrive through the setters at the end of the class. Those setters must run
 * before any method that uses the collaborators.
 */
@KeepClassNameAndSetter
public class DeviceServiceImpl
        implements DeviceService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceServiceImpl.class);

    @Autowired
    private DeviceRepository deviceRepository;

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Autowired
    private MapRepository mapRepository;

    @Autowired
    private TagRepository tagRepository;

    @Autowired
    private SiteRepository siteRepository;

    private SiteSettingRepoService siteSettingRepoService;

    private VersionRepoService versionRepoService;

    private ApMtrService apMtrService;

    private OswMtrService oswMtrService;

    private OsgMtrService osgMtrService;

    private ClientMtrService clientMtrService;

    private ClientService clientService;

    private MeshService meshService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private CloudDeviceUpgradeService cloudDeviceUpgradeService;

    private DisconnectMsgService disconnectMsgService;

    private StatisticService statisticService;

    private EventBusService eventBusService;

    @Override
    public List<DeviceVO> listDevicesBySite(String siteId) {
        // Persisted devices come first so their MACs can be recorded in devicesFromDb. The cache
        // pass below then skips them and never lists a device twice.
        List<DeviceDO> deviceDOList = deviceRepository.findBySite(siteId);
        List<DeviceVO> result;
        Set<String> devicesFromDb = null;
        if (!CollectionUtils.isEmpty(deviceDOList)) {
            devicesFromDb = new HashSet<>(deviceDOList.size());
            result = buildDeviceVos(siteId, deviceDOList, devicesFromDb);
        } else {
            result = new ArrayList<>();
        }

        // 组装一些非归属该site下的设备
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RealTimeDevice> entry = iterator.next();
            // A cached device is skipped when it belongs to another site and is not a discovered
            // device on PENDING-SITE. A wirelessly linked AP is also skipped unless its wireless
            // pending-site list contains this site, even when its own site matches.
            if (!Objects.equals(entry.getValue().getSite(), siteId) && (
                    !entry.getValue().isDiscovery() || !Objects.equals(entry.getValue().getSite(),
                            "PENDING-SITE")) || (
                    entry.getValue() instanceof RealTimeAp && Boolean.TRUE.equals(
                            ((RealTimeAp) entry.getValue()).getWirelessLinked()) && (CollectionUtils
                            .isEmpty(((RealTimeAp) entry.getValue()).getWirelessPendingSite()) || !((RealTimeAp) entry
                            .getValue()).getWirelessPendingSite().contains(siteId)))) {
                continue;
            }
            String mac = entry.getKey();
            // devicesFromDb stays null when the site has no stored devices, so every cached device
            // that passes the filter is added.
            if (devicesFromDb != null && devicesFromDb.contains(mac)) {
                continue;
            }
            // 组装该设备
            DeviceVO deviceVO = toDeviceVoFromRealTime(entry.getValue());
            if (null != deviceVO) {
                deviceVO.setUptimeLong(TimeUtil.parseUpTime(deviceVO.getUptime()));
                result.add(deviceVO);
            }
        }

        // The event is posted even when the result is empty. listDevicesByOwner posts only for a
        // non-empty list.
        publishDeviceVos(result);

        return result;
    }

    @Override
    public List<DeviceVO> listDevicesByOwner(String siteId) {
        // Unlike listDevicesBySite, devices known only to the live cache are never added here. The
        // MAC set passed to buildDeviceVos is filled and then dropped.
        List<DeviceDO> deviceDOList = deviceRepository.findBySite(siteId);
        List<DeviceVO> result;
        if (!CollectionUtils.isEmpty(deviceDOList)) {
            result = buildDeviceVos(siteId, deviceDOList, new HashSet<>(deviceDOList.size()));
            publishDeviceVos(result);
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public Set<String> findDeviceMacs(String siteId, String deviceName) {
        // A null site or name gives an empty set without touching the repository.
        if (siteId == null || deviceName == null) {
            return Collections.emptySet();
        }
        return deviceRepository.searchDeviceMacsByNameAndSite(siteId, deviceName);
    }

    @Override
    public List<DeviceVO> listPendingDevices() {
        // Reads only the live cache, so a pending device appears only while it is still cached,
        // whatever the database holds.
        List<DeviceVO> result = new ArrayList<>();

        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RealTimeDevice> entry = iterator.next();
            if (!Objects.equals(DeviceStatusEnum.PENDING, entry.getValue().getStatus())) {
                continue;
            }
            // 组装该设备
            DeviceVO deviceVO = toDeviceVoFromRealTime(entry.getValue());
            if (null != deviceVO) {
                deviceVO.setUptimeLong(TimeUtil.parseUpTime(deviceVO.getUptime()));
                result.add(deviceVO);
            }
        }
        return result;
    }

    @Override
    public OperationResponse adoptDevice(
            String siteId, String mac,
            String username, String password,
            boolean operateWirelessSite) {
        //判断设备是否已发现
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            logger.warn("{} to be adopted doesn't exist", mac);
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }

        // An unknown device type falls through the switch and returns GENERAL_ERROR after the
        // warning.
        OperationResponse response = OperationResponse.GENERAL_ERROR;
        switch (device.getType()) {
            case AP:
                if (((RealTimeAp) device).getWirelessLinked()) {
                    response = apMtrService.adoptWireless(siteId, mac, username, password, operateWirelessSite);
                } else {
                    response = apMtrService.adopt(siteId, mac, username, password, operateWirelessSite);
                }
                break;
            case SWITCH:
                response = oswMtrService.adopt(siteId, mac, username, password, operateWirelessSite);
                break;
            case GATEWAY:
                response = osgMtrService.adopt(siteId, mac, username, password, operateWirelessSite);
                break;
            default:
                logger.warn("Invalid device type {}", device.getType());
        }

        return response;
    }

    @Override
    public OperationResponse adoptPendingDevices(
            Integer mode, List<String> macList,
            String username, String password) {
        // Only MACs still PENDING in the cache survive filterOnlineMacs. When none do, SUCCESS is
        // returned without starting any adoption.
        Set<String> selected = filterOnlineMacs(mode, new HashSet<>(macList));
        if (CollectionUtils.isEmpty(selected)) {
            return OperationResponse.SUCCESS;
        }

        // Pending devices are always adopted into the site key "Default" here, whatever site the
        // caller works in.
        return adoptDevices(selected, username, password, "Default");
    }

    // mode 0: none; 2: only the given macs; 3: all except the given macs
    private Set<String> filterOnlineMacs(Integer mode, Set<String> macs) {
        // Any mode other than 0, 2 or 3, including null or 1, keeps every pending device and
        // ignores the given MACs.
        Set<String> onlineMacs = new HashSet<>();
        if (Objects.equals(mode, 0)) {
            return onlineMacs;
        }
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RealTimeDevice> entry = iterator.next();
            String mac = entry.getKey();
            if (!Objects.equals(DeviceStatusEnum.PENDING, entry.getValue().getStatus())) {
                continue;
            }
            if (Objects.equals(mode, 2) && !macs.contains(mac)) {
                continue;
            }
            if (Objects.equals(mode, 3) && macs.contains(mac)) {
                continue;
            }
            onlineMacs.add(entry.getKey());
        }
        return onlineMacs;
    }

    @Override
    public OperationResponse adoptDevices(Set<String> macList, String username, String password, String siteId) {
        // Returns SUCCESS at once for an empty set. For a non-empty set it also returns SUCCESS
        // before any device is adopted, because the work runs on a background task.
        if (CollectionUtils.isEmpty(macList)) {
            return OperationResponse.SUCCESS;
        }
        List<String> macWithOutPendingSite = new ArrayList<>();
        List<String> macWithPendingSite = new ArrayList<>();
        for (String mac : macList) {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            if (null == realTimeDevice) {
                continue;
            }
            // A MAC is kept only if it is cached and in discovery, and either flagged as not in
            // the database or present in CloudBaseDeviceCache. Wireless-pending devices are split
            // off so they can be adopted in parallel.
            if (!realTimeDevice.isDiscovery()) {
                continue;
            }
            if (!Boolean.TRUE.equals(realTimeDevice.getNotInDb()) && !CloudBaseDeviceCache.containsMac(mac)) {
                continue;
            }
            if (realTimeDevice.isWirelessPending()) {
                macWithPendingSite.add(mac);
            } else {
                macWithOutPendingSite.add(mac);
            }
        }

        if (CollectionUtils.isEmpty(macWithOutPendingSite) && CollectionUtils.isEmpty(macWithPendingSite)) {
            return OperationResponse.SUCCESS;
        }

        // Both lists run inside one task, wired batches first and wireless-pending devices after,
        // so wireless adoption waits for all the batch pauses.
        ThreadPools.tryExecute(() -> {
            adoptInBatches(macWithOutPendingSite, username, password, siteId);
            adoptConcurrently(macWithPendingSite, username, password, siteId);
        });
        // The logged count is the size of the caller's set, including MACs the filter dropped.
        OmadaLogger.log(siteId, LogEnum.DEV_ADOPT_BATCH,
                new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp(),
                        String.valueOf(macList.size())});

        return OperationResponse.SUCCESS;
    }

    private void adoptInBatches(List<String> macWithOutPendingSite, String username, String password, String siteId) {
        if (CollectionUtils.isEmpty(macWithOutPendingSite)) {
            return;
        }
        // Batches are sliced from the list in order. With a batch size of 10 and 25 MACs, count is
        // 2 and the loop adopts [0,10), [10,20) and [20,25).
        int oneBatchCount = DefaultAccount.ADOPT_BATCH_COUNT;
        int len = macWithOutPendingSite.size();
        int count = macWithOutPendingSite.size() / oneBatchCount;
        for (int i = 0; i <= count; i++) {
            int startIndex = i * oneBatchCount;
            int endIndex = (i + 1) * oneBatchCount;
            List<String> partList = macWithOutPendingSite
                    .subList(startIndex, endIndex > len ? len : endIndex);
            logger.info("batch adopt  batchIndex {}", i);
            // operateWirelessSite is always false for batch adoption.
            partList.forEach(mac -> adoptDevice(siteId, mac, username, password, false));

            // No pause follows the batch at index count, so the method returns right after the
            // last slice is dispatched.
            if (count == i) {
                continue;
            }

            logger.info("batch adopt sleep {}", i);
            // Between batches the thread sleeps in 10-second steps, up to 4 steps or 40 seconds.
            // It moves on early once isNoneAdopting sees no device in the batch still adopting. An
            // interrupt or other exception is logged, and the loop goes on to the next step.
            for (int j = 0; j < 4; j++) {
                try {
                    Thread.sleep(10 * 1000);
                    if (isNoneAdopting(partList)) {
                        break;
                    }
                } catch (Exception e) {
                    logger.info("batch adopt Exception", e);
                }
            }
        }
    }

    private void adoptConcurrently(List<String> macWithPendingSite, String username, String password, String siteId) {
        if (CollectionUtils.isEmpty(macWithPendingSite)) {
            return;
        }
        // A single wireless-pending MAC is adopted on the current thread, which avoids creating a
        // pool for one task.
        if (macWithPendingSite.size() == 1) {
            adoptDevice(siteId, macWithPendingSite.get(0), username, password, false);
            return;
        }

        // A new pool is created on every call with more than one MAC, so concurrent calls each get
        // their own workers.
        ExecutorService executorService = ThreadPools
                .newFixedPool(4, 100,
                        "batch-adopt-wireless-executor");

        try {
            for (String mac : macWithPendingSite) {
                executorService.execute(() -> {
                    adoptDevice(siteId, mac, username, password, false);
                });
            }
        } finally {
            // shutdown stops new submissions but lets the queued adoptions finish. It does not
            // wait for them, so this method returns while adoptions may still be running.
            executorService.shutdown();
        }
    }

    private boolean isNoneAdopting(List<String> partList) {
        // MACs no longer in the cache count as not adopting, so a batch whose devices all dropped
        // out ends the wait at once.
        if (CollectionUtils.isEmpty(partList)) {
            return true;
        }

        for (String mac : partList) {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            if (null == realTimeDevice) {
                continue;
            }
            if (realTimeDevice.isAdopting()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public OperationResponse updateDeviceLocation(String siteId,
                                                  String mac,
                                                  LocationVO location) {
        // The site lock is taken before the device lock. Keeping that order wherever both are held
        // stops two writers from each holding one lock while waiting for the other.
        Lock siteLock = SiteLockManager.getLock(siteId);
        siteLock.lock();
        try {
            Lock deviceLock = DeviceLockManager.getLock(mac);
            deviceLock.lock();
            try {
                // The record is read only after both locks are held, so the check and the save see
                // no concurrent change from code that takes the same locks.
                DeviceDO deviceDO = deviceRepository.findByMac(mac);
                // A device stored under another site is reported as missing, not moved.
                if (deviceDO == null || !Objects.equals(siteId, deviceDO.getSite())) {
                    logger.warn("Device {} not exist in site {}", mac, siteId);
                    return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
                }

                // updateLocation changes deviceDO in memory. Nothing is saved or published unless
                // it returns the SUCCESS constant, compared by reference.
                OperationResponse response = updateLocation(deviceDO, location);
                if (OperationResponse.SUCCESS != response) {
                    return response;
                }

                deviceRepository.save(deviceDO);
                DeviceWoStompPublisher.updateDeviceLocation(siteId, deviceDO);
            } finally {
                deviceLock.unlock();
            }
        } finally {
            siteLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public void unbindMapDevices(String siteId, String mapId) {
        // The MAC list is read without locks, so each device is read again under its own lock
        // below.
        List<String> macs = deviceRepository.listMacsBySiteAndMapId(siteId, mapId);
        if (CollectionUtils.isEmpty(macs)) {
            logger.debug("no device bind with map {}", mapId);
            return;
        }

        for (String mac : macs) {
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                DeviceDO deviceDO = deviceRepository.findByMac(mac);
                // A device deleted after the list was read is skipped, but its MAC is still passed
                // to clearDeviceLocations at the end.
                if (null == deviceDO) {
                    logger.debug("{} had been removed", mac);
                    continue;
                }
                deviceDO.setLocation(null);
                deviceRepository.save(deviceDO);
                DeviceWoStompPublisher.updateDeviceLocation(siteId, deviceDO);
            } finally {
                lock.unlock();
            }
        }

        // One bulk clear for all listed MACs follows the per-device location updates.
        DeviceWoStompPublisher.clearDeviceLocations(macs, siteId);
    }

    @Override
    public boolean hasMapDevices(String siteId, String mapId) {
        return deviceRepository.existDeviceBindWithMap(siteId, mapId);
    }

    @Override
    public List<TopoClientDTO> listTopoClients(String siteId, String mac) {
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        // Clients are listed only for a device that is online in the live cache and belongs to the
        // requested site.
        if (realTimeDevice == null || !Objects.equals(siteId, realTimeDevice.getSite())) {
            logger.warn("device {} no online in site {}", mac, siteId);
            return Collections.emptyList();
        }
        return clientService.getTopoClients(siteId, mac, realTimeDevice.getType());
    }

    @Override
    public String resolveDeviceName(String siteId, String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device != null) {
            // When the device is cached under a different site, its MAC is returned and the
            // database is not read.
            return Objects.equals(siteId, device.getSite()) ?
                    device.getName() :
                    mac;
        }

        // For a device not in the cache, the stored record is looked up by MAC and site. A missing
        // record or an empty name falls back to the MAC.
        DeviceDO deviceDO = deviceRepository.findByMacAndSite(mac, siteId);
        if (deviceDO == null) {
            return mac;
        }

        return StringUtil.isEmpty(deviceDO.getName()) ?
                mac :
                deviceDO.getName();
    }

    @Override
    public boolean hasConnectedDevice(String siteId) {
        // Only live cache entries count, so a site whose devices are all stored but offline
        // returns false.
        List<RealTimeDevice> realTimeDevices = DeviceQueries.getDevicesBySite(siteId);
        for (RealTimeDevice realTimeDevice : realTimeDevices) {
            if (realTimeDevice.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<DeviceUsageInfoBO> listDeviceUsage(String siteId, int n) {
        // The set holds the highest CPU users and then the highest memory users among connected
        // devices. A device with no value for a metric is left out of that ranking only.
        Set<DeviceUsageInfoBO> result = new HashSet<>(2 * n);
        List<RealTimeDevice> devices = DeviceQueries.getDevicesBySite(siteId);

        // Devices are sorted in descending order, so index 0 is the busiest device for that
        // metric.
        List<RealTimeDevice> onlineDevices = devices.stream().filter(RealTimeDevice::isConnected)
                .filter(x -> x.getCpuUtil() != null).sorted(Comparator.comparingInt(RealTimeDevice::getCpuUtil).reversed())
                .collect(Collectors.toList());

        for (int i = 0; i < onlineDevices.size(); i++) {
            RealTimeDevice device = onlineDevices.get(i);

            result.add(new DeviceUsageInfoBO(device.getName(), device.getMac(), device.getType().toString(),
                    device.getCpuUtil(), device.getMemUtil(), device.getModel(), device.getModelVersion()));
            if (i >= n) {
                break;
            }
        }

        // Second ranking by memory use, added to the same set as the CPU ranking.
        onlineDevices = devices.stream().filter(RealTimeDevice::isConnected).filter(x -> x.getMemUtil() != null)
                .sorted(Comparator.comparingInt(RealTimeDevice::getMemUtil).reversed()).collect(Collectors.toList());

        for (int i = 0; i < onlineDevices.size(); i++) {
            RealTimeDevice device = onlineDevices.get(i);

            result.add(new DeviceUsageInfoBO(device.getName(), device.getMac(), device.getType().toString(),
                    device.getCpuUtil(), device.getMemUtil(), device.getModel(), device.getModelVersion()));
            if (i >= n) {
                break;
            }
        }

        return result;
    }

    private List<DeviceVO> buildDeviceVos(
            String siteId,
            List<DeviceDO> devices,
            Set<String> devicesFromDb) {

        // devicesFromDb is an output parameter: each stored MAC is added to it so the caller can
        // tell which devices came from the database.
        List<DeviceVO> deviceVOList = new ArrayList<>();
        if (CollectionUtils.isEmpty(devices)) {
            return deviceVOList;
        }

        // Client statistics for the whole site are fetched once and shared by every device
        // conversion.
        Map<String, ClientStatisticsDTO> clientStatistics = clientMtrService.getStatisticsByDevice(siteId);
        for (DeviceDO deviceDO : devices) {
            devicesFromDb.add(deviceDO.getMac());
            DeviceVO deviceVO = toDeviceVo(deviceDO, clientStatistics);
            // This assumes getUpgradeStatus returns a Map result holding an Integer
            // "status". fwDownload is true only when that value equals the DOWNLOADING code.
            deviceVO.setFwDownload(
                    ((Integer) ((Map) cloudDeviceUpgradeService.getUpgradeStatus(deviceDO.getMac())
                            .getResult()).get("status")).intValue()
                            == UpgradeStatus.DOWNLOADING.getCode());
            // needUpgrade is true only when the upgrade service accepts the live cache entry as
            // ready and the stored model and firmware are upgradable. The cache lookup may return
            // null for a device that is offline.
            deviceVO.setNeedUpgrade(
                    cloudDeviceUpgradeService.isDeviceReady(RealTimeDeviceCache.getDevice(deviceDO.getMac()))
                            && cloudDeviceUpgradeService
                            .isUpgradable(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion()));
            // Uptime is parsed after conversion, because the uptime text comes from the live data
            // merged inside toDeviceVo.
            deviceVO.setUptimeLong(TimeUtil.parseUpTime(deviceVO.getUptime()));
            deviceVOList.add(deviceVO);
        }
        return deviceVOList;
    }

    private void publishDeviceVos(List<DeviceVO> devices) {
        // Publishing happens only on cloud-based controllers. On others the list is returned
        // without any event.
        if (!OmadacType.isCloudBase()) {
            return;
        }
        Set<String> macSet = devices.stream().map(DeviceVO::getMac).collect(Collectors.toSet());

        DeviceEventMessage message = new DeviceEventMessage(macSet, DeviceNoticeType.UPDATE);
        message.setData(devices);

        eventBusService.post(EventType.DEVICE_UPDATE, message);
    }

    /**
     * Maps a stored device to its typed view by the type string. Any type other than AP or SWITCH
     * is cast to GatewayDO.
     */
    private DeviceVO toDeviceVo(DeviceDO deviceDO, Map<String, ClientStatisticsDTO> clients) {
        DeviceVO deviceVO;
        String mac = deviceDO.getMac();
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(deviceDO.getMac());
        ClientStatisticsDTO client = clients.get(mac);

        if (DeviceTypeEnum.AP.getType()
                .equals(deviceDO.getType())) {
            deviceVO = toApVo((ApDO) deviceDO);
            // Client counts are filled only while the device is cached and connected or has just
            // missed a heartbeat. An AP with no statistics entry keeps its counts unset, while
            // switches and gateways get 0.
            if (null != realTimeDevice && realTimeDevice.isConnectedOrHeartbeatMissed()) {
                if (null != client) {
                    ((ApVO) deviceVO).setClientNum2g(client.getNum2g());
                    ((ApVO) deviceVO).setClientNum5g(client.getNum5g());
                    ((ApVO) deviceVO).setUserNum(client.getNumUser());
                    ((ApVO) deviceVO).setGuestNum(client.getNumGuest());
                    deviceVO.setClientNum(client.getTotal());
                }
            }
        } else if (DeviceTypeEnum.SWITCH.getType()
                .equals(deviceDO.getType())) {
            deviceVO = toDeviceVO((SwitchDO) deviceDO);
            if (null != realTimeDevice && realTimeDevice.isConnectedOrHeartbeatMissed()) {
                deviceVO.setClientNum(null == client ? 0 : client.getTotal());
            }
        } else {
            deviceVO = toGatewayVo((GatewayDO) deviceDO);
            if (null != realTimeDevice && realTimeDevice.isConnectedOrHeartbeatMissed()) {
                deviceVO.setClientNum(null == client ? 0 : client.getTotal());
            }
        }

        return deviceVO;
    }

    /**
     * Builds a view from cache data alone, for devices with no stored record. The merge methods
     * create a new view when given null.
     */
    private DeviceVO toDeviceVoFromRealTime(RealTimeDevice realTimeDevice) {
        DeviceVO deviceVO;
        switch (realTimeDevice.getType()) {
            case AP:
                deviceVO = mergeRealTimeAp((RealTimeAp) realTimeDevice, null);
                break;
            case SWITCH:
                deviceVO = mergeRealTimeSwitch((RealTimeSwitch) realTimeDevice, null);
                break;
            case GATEWAY:
                deviceVO = mergeRealTimeGateway((RealTimeGateway) realTimeDevice, null);
                break;
            default:
                logger.error("Unsupport device type {} for {}",
                        realTimeDevice.getType(), realTimeDevice.getMac());
                return null;
        }
        return deviceVO;
    }

    private DeviceVO toApVo(ApDO apDO) {
        ApVO apVO = new ApVO();
        // Stored fields are copied first, so the live merge below overwrites any property that
        // both objects carry.
        BeanUtils.copyProperties(apDO, apVO);
        apVO.setLocation(LocationVO.fromDO(apDO.getLocation()));

        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(apDO.getMac());
        if (null != ap) {
            apVO = mergeRealTimeAp(ap, apVO);
        } else {
            // With no cache entry the AP is shown as DISCONNECTED, and status and category are set
            // explicitly.
            apVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            apVO.setStatusCategory(
                    DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        }

        apVO.setDeviceMisc(ApDeviceMiscVO.transDOToVO(apDO.getDeviceMisc()));
        apVO.setDevCap(ApDevCapVO.transDOToVO(apDO.getDevCap()));
        apVO.setRadioSetting2g(ApRadioSettingVO.transDOToVO(apDO.getRadio()));

        // The 5 GHz radio view, when present, carries the site's channel-limit setting, which is
        // read for each AP.
        ApRadioSettingVO radioSettingVO5g = ApRadioSettingVO.transDOToVO(apDO.getRadio5g());
        if (null != radioSettingVO5g) {
            radioSettingVO5g.setChannelLimitEnable(siteSettingRepoService.isChannelLimitEnabled(apDO.getSite()));
            apVO.setRadioSetting5g(radioSettingVO5g);
        }

        if (!StringUtil.isEmpty(apDO.getWlanId())) {
            // The WLAN group name is looked up only when a WLAN id is stored. The lookup result is
            // dereferenced directly.
            apVO.setWlanGroup(wlanGroupRepository.findByWlanId(apDO.getWlanId())
                    .getName());
        }

        // override reads enabled/total. For 3 overrides with 2 enabled it is "2/3". Null entries
        // count toward the total but never as enabled.
        if (null != apDO.getSsidOverrides()) {
            int enableNum = 0;
            for (SsidOverrideDO ssidOverrideDO : apDO.getSsidOverrides()) {
                if (null != ssidOverrideDO &&
                        Boolean.TRUE.equals(ssidOverrideDO.getEnable())) {
                    enableNum++;
                }
            }
            apVO.setOverride(enableNum + "/" + apDO.getSsidOverrides()
                    .size());
        }

        // Mesh fields are set only for mesh-capable APs. downlink defaults to 0 and becomes the
        // child AP count when a mesh configuration is stored.
        if (DeviceManagerUtils.isMeshSupported(apDO.getDeviceMisc())) {
            apVO.setHop(meshService.getGeneration(apDO.getMac()));
            apVO.setDownlink(0);
            if (apDO.getMeshConf() != null) {
                apVO.setUplink(apDO.getMeshConf()
                        .getParentApMac());
                apVO.setDownlink(CollectionUtils.isEmpty(apDO
                        .getMeshConf().getChildApMacs()) ? 0 :
                        apDO.getMeshConf().getChildApMacs().size());
            }
        }

        return apVO;
    }

    /**
     * Overlays live AP data onto apVO, or onto a new view when apVO is null. Both the
     * stored-device path and the cache-only path use it.
     */
    private ApVO mergeRealTimeAp(RealTimeAp ap, ApVO apVO) {
        if (null == apVO) {
            apVO = new ApVO();
        }
        BeanUtils.copyProperties(ap, apVO);
        apVO.setType(ap.getType()
                .getType());
        apVO.setStatus(ap.getStatus()
                .getValue());
        apVO.setStatusCategory(
                ap.getStatus().getCategory().getCode());
        // The flag is cleared first, so a view reused from stored data never keeps an earlier true
        // value.
        apVO.setLocateEnable(false);
        // The locate flag reads true only while the LED locate started within the last 600000 ms
        // (10 minutes). After that it reads false even if the cached info still says enabled. This
        // is the same window that setLocateEnabled reports as restTime.
        if ((null != ap.getLocateInfo()) &&
                Boolean.TRUE.equals(ap.getLocateInfo().getLocateEnable()) &&
                !TimeUtil.isTimedOut(ap.getLocateInfo().getStartTime(), 600000)) {
            apVO.setLocateEnable(true);
        }
        apVO.setWp2g(ApWirelessParamVO.transBOToVO(ap.getWp2g()));
        apVO.setWp5g(ApWirelessParamVO.transBOToVO(ap.getWp5g()));
        apVO.setRxRate(ap.getRxRate());
        apVO.setTxRate(ap.getTxRate());
        apVO.setBssids(ap.getBssids());
        // Transmit counts as download and receive as upload, seen from the clients. For 2.4 GHz tx
        // 100 and rx 40 plus 5 GHz tx 300 and rx 60, download is 400 and upload 100. A missing
        // stat or band adds 0.
        long download = 0;
        long upload = 0;
        ImmutableEapStat eapStat = statisticService.getEapStat(ap.getMac());
        if (null != eapStat) {
            if (null != eapStat.getTraffic2g()) {
                download += eapStat.getTraffic2g()
                        .getTx();
                upload += eapStat.getTraffic2g()
                        .getRx();
            }

            if (null != eapStat.getTraffic5g()) {
                download += eapStat.getTraffic5g()
                        .getTx();
                upload += eapStat.getTraffic5g()
                        .getRx();
            }
        }

        apVO.setDownload(download);
        apVO.setUpload(upload);
        apVO.setCompatible(ap.getCompatibleTypeInt());
        return apVO;
    }

    @Override
    public DeviceVO toDeviceVO(SwitchDO switchDO) {
        SwitchVO switchVO = new SwitchVO();
        BeanUtils.copyProperties(switchDO, switchVO);
        switchVO.setLocation(LocationVO.fromDO(switchDO.getLocation()));

        RealTimeSwitch oswRealTime = (RealTimeSwitch) RealTimeDeviceCache.getDevice(
                switchDO.getMac());
        if (null != oswRealTime) {
            switchVO = mergeRealTimeSwitch(oswRealTime, switchVO);
        } else {
            switchVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            switchVO.setStatusCategory(
                    DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
            // With no live entry, PoE support comes from the stored capability. It is true only
            // when the PoE port count is present and above 0.
            if (null != switchDO.getDevCap() && null != switchDO.getDevCap()
                    .getPoePortNum()) {
                switchVO.setPoeSupport(switchDO.getDevCap()
                        .getPoePortNum() > 0);
            }
        }

        return switchVO;
    }

    /**
     * Overlays live switch data onto switchVO, or onto a new view when it is null. transLoop
     * receives the port count only when the device misc data is present.
     */
    private SwitchVO mergeRealTimeSwitch(RealTimeSwitch oswRealTime, SwitchVO switchVO) {
        if (null == switchVO) {
            switchVO = new SwitchVO();
        }
        BeanUtils.copyProperties(oswRealTime, switchVO);
        if (oswRealTime.getDeviceMisc() != null) {
            switchVO.transLoop(oswRealTime.getDeviceMisc()
                    .getPortNum());
        }
        switchVO.setType(oswRealTime.getType()
                .getType());
        switchVO.setStatus(oswRealTime.getStatus()
                .getValue());
        switchVO.setStatusCategory(
                oswRealTime.getStatus().getCategory().getCode());
        switchVO.setCompatible(oswRealTime.getCompatibleTypeInt());

        switchVO.setLocateEnable(false);
        // Uses the same 600000 ms locate window as the AP merge, checked against the start time
        // set by setLocateEnabled.
        if ((null != oswRealTime.getLocateInfo()) &&
                Boolean.TRUE.equals(oswRealTime.getLocateInfo().getLocateEnable()) &&
                !TimeUtil.isTimedOut(oswRealTime.getLocateInfo().getStartTime(), 600000)) {
            switchVO.setLocateEnable(true);
        }

        OswTotalTxAndRxDTO oswTotalTxAndRxDTO = statisticService.getSwitchTotalTxRx(
                oswRealTime.getSite(), oswRealTime.getMac());
        // For switches, download is the total received and upload the total transmitted, the
        // reverse of the AP tx and rx mapping.
        switchVO.setDownload(oswTotalTxAndRxDTO.getRx());
        switchVO.setUpload(oswTotalTxAndRxDTO.getTx());
        switchVO.setPoeRemain(oswRealTime.getPoeRemain());
        switchVO.setFanStatus(oswRealTime.getFanStatus());

        // The live capability replaces whatever PoE support the copied properties gave, but only
        // when it reports a PoE port count.
        if (null != oswRealTime.getDevCap() && null != oswRealTime.getDevCap()
                .getPoePortNum()) {
            switchVO.setPoeSupport(oswRealTime.getDevCap()
                    .getPoePortNum() > 0);
        }
        return switchVO;
    }

    private DeviceVO toGatewayVo(GatewayDO gatewayDO) {
        GatewayVO gatewayVO = new GatewayVO();
        BeanUtils.copyProperties(gatewayDO, gatewayVO);
        gatewayVO.setLocation(LocationVO.fromDO(gatewayDO.getLocation()));

        // The cache is keyed by the MAC already copied into the view from the stored gateway.
        RealTimeGateway osgRealTime = (RealTimeGateway) RealTimeDeviceCache.getDevice(
                gatewayVO.getMac());
        if (null != osgRealTime) {
            gatewayVO = mergeRealTimeGateway(osgRealTime, gatewayVO);
        } else {
            gatewayVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            gatewayVO.setStatusCategory(
                    DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        }
        return gatewayVO;
    }

    /**
     * Overlays live gateway data, using the same status, locate-window and rx-as-download rules as
     * the switch merge.
     */
    private GatewayVO mergeRealTimeGateway(RealTimeGateway osgRealTime, GatewayVO gatewayVO) {
        if (null == gatewayVO) {
            gatewayVO = new GatewayVO();
        }
        BeanUtils.copyProperties(osgRealTime, gatewayVO);
        gatewayVO.setType(osgRealTime.getType()
                .getType());
        gatewayVO.setStatus(osgRealTime.getStatus()
                .getValue());
        gatewayVO.setStatusCategory(
                osgRealTime.getStatus().getCategory().getCode());
        gatewayVO.setCompatible(osgRealTime.getCompatibleTypeInt());

        gatewayVO.setLocateEnable(false);
        if ((null != osgRealTime.getLocateInfo()) &&
                Boolean.TRUE.equals(osgRealTime.getLocateInfo().getLocateEnable()) &&
                !TimeUtil.isTimedOut(osgRealTime.getLocateInfo().getStartTime(), 600000)) {
            gatewayVO.setLocateEnable(true);
        }

        OsgTotalTxAndRxDTO osgTotalTxAndRxDTO = statisticService.getGatewayTotalTxRx(
                osgRealTime.getSite(), osgRealTime.getMac());
        gatewayVO.setDownload(osgTotalTxAndRxDTO.getRx());
        gatewayVO.setUpload(osgTotalTxAndRxDTO.getTx());

        return gatewayVO;
    }

    /**
     * Applies a location request to deviceDO in memory only. The caller saves it. Only an explicit
     * located=false unbinds. A null located is treated as a locate request.
     */
    private OperationResponse updateLocation(DeviceDO deviceDO, LocationVO locationVO) {
        LocationDO location = deviceDO.getLocation();
        if (Boolean.FALSE.equals(locationVO.getLocated())) {
            if (null != location) {
                // 取消当前关联
                deviceDO.setLocation(null);
            } else {
                logger.debug("{} not bind with map, no need unlocate",
                        deviceDO.getMac());
            }
            return OperationResponse.SUCCESS;
        }

        // Binding a new location needs a mapId that exists in the device's own site. Otherwise
        // INVALID_MAP_ID is returned and the device is not changed.
        if (null == location) {
            if (locationVO.getMapId() == null || !mapRepository.existsByIdAndSite(locationVO.getMapId(),
                    deviceDO.getSite())) {
                logger.warn("Invalid mapId {}", locationVO.getMapId());
                return new OperationResponse(ErrorCode.INVALID_MAP_ID);
            }

            deviceDO.setLocation(new LocationDO(locationVO.getLocked(), locationVO.getMapId(),
                    locationVO.getPosX(),
                    locationVO.getPosY()));
            return OperationResponse.SUCCESS;
        }

        // For an existing binding the mapId in the request is ignored. locked is always
        // overwritten, even with null, while positions change only when provided.
        location.setLocked(locationVO.getLocked());
        if (null != locationVO.getPosX()) {
            location.setPosX(locationVO.getPosX());
        }
        if (null != locationVO.getPosY()) {
            location.setPosY(locationVO.getPosY());
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public long countDevices() {
        return deviceRepository.count();
    }

    @Override
    public OperationResponse setLocateEnabled(String siteId, String mac, boolean on) {
        // A quick check before locking, which avoids taking the lock for a device that is offline.
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice == null || !realTimeDevice
                .isConnected()) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }

        // tryWriteLock does not block. A null result means the device is held by another writer,
        // and DEVICE_BUSY is returned.
        Lock deviceLock = DeviceLockManager.tryWriteLock(mac);
        if (null == deviceLock) {
            logger.warn("Failed to locate device {}, as fail to write lock it", mac);
            return new OperationResponse(ErrorCode.DEVICE_BUSY);
        }

        long startTime;
        try {
            // 加锁后重新从缓存中读取设备最新信息
            RealTimeDevice realTimeDevice1 = RealTimeDeviceCache.getDevice(mac);
            if (realTimeDevice1 == null || !realTimeDevice1
                    .isConnected()) {
                return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
            }

            // Locate requests are refused while a firmware upgrade is in progress.
            if (realTimeDevice1.isUpgrading()) {
                return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
            }

            startTime = System.currentTimeMillis();
            LedLocateInfo ledLocateInfo = new LedLocateInfo();
            ledLocateInfo.setLocateEnable(on);
            // The start time is stored only when turning on. Turning off leaves it unset, and the
            // merge methods then read locate as false because locateEnable is false.
            if (on) {
                ledLocateInfo.setStartTime(startTime);
            }
            realTimeDevice1.setLocateInfo(ledLocateInfo);

            // 发送LED定位报文
            sendLedLocate(mac, on, realTimeDevice1.getType());
        } finally {
            deviceLock.unlock();
        }

        Map<String, Object> result = new HashMap<>(8);
        result.put("mac", mac);
        result.put("locateEnable", on);
        // restTime is the part of the 10-minute window still left. If 5 ms pass between setting
        // startTime and this line, it is 599995. It never goes below 0, and it is null when
        // turning off.
        long restTime = startTime + 600000L - System.currentTimeMillis();
        result.put("restTime", on ? (restTime < 0 ? 0 : restTime) : null);
        return new OperationResponse(ErrorCode.OK, result);
    }

    private void sendLedLocate(String mac, boolean on, DeviceTypeEnum deviceTypeEnum) {
        // Each device type gets its LED command through a different service. Switch and gateway
        // configs encode on and off as 1 and 0.
        switch (deviceTypeEnum) {
            case AP:
                apMtrService.sendLedLocate(mac, on);
                break;
            case SWITCH:
                OswLedConfig oswLedConfig = new OswLedConfig();
                oswLedConfig.setLocate(on ? 1 : 0);
                oswSetMsgService.sendConfigQuietly(OswSettingType.LED, oswLedConfig, mac, null);
                break;
            case GATEWAY:
                OsgLedConfig osgLedConfig = new OsgLedConfig();
                osgLedConfig.setLocate(on ? 1 : 0);
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_LED, osgLedConfig, mac, null);
                break;
            default:
                logger.warn("sendLedLocate: invalid deviceTypeEnum");
                break;
        }
    }

    @Override
    public OperationResponse forceProvision(String siteId, String mac) {
        // A non-blocking write lock, as in setLocateEnabled. A busy device is refused, not waited
        // on.
        Lock deviceLock = DeviceLockManager.tryWriteLock(mac);
        if (null == deviceLock) {
            logger.warn("Failed to locate device {}, as fail to write lock it", mac);
            return new OperationResponse(ErrorCode.DEVICE_BUSY);
        }

        try {
            DeviceDO deviceDO = deviceRepository.findByMac(mac);

            if (deviceDO == null) {
                return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
            }

            // 删除该设备的预配置版本
            versionRepoService.deleteVersion(mac);
            // 设备不在升级时发送断开报文
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
            // A device that is not cached is still sent the disconnect. Only a cached device that
            // is upgrading is left connected.
            if (realTimeDevice == null || !realTimeDevice.isUpgrading()) {
                disconnectMsgService.disconnectDevice(mac);
            }
        } finally {
            deviceLock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public String importCloudDevices(String site, List<CloudBaseDeviceBO> cloudBaseDevices) {
        // Delegates with overrideSn false, so serial numbers already in CloudBaseDeviceCache are
        // reported as pending, not re-imported.
        return importCloudDevices(site, cloudBaseDevices, false);
    }

    /**
     * 导入DeviceCloudBaseImport列表
     */
    @Override
    public String importCloudDevices(String site, List<CloudBaseDeviceBO> cloudBaseDevices,
                                             boolean overrideSn) {
        // Creates a fresh request id and returns it. Callers can use the id to match this import's
        // session.
        String requestId = StringUtil.generateId();
        return importCloudDevices(site, cloudBaseDevices, overrideSn, requestId);
    }

    /**
     * 导入DeviceCloudBaseImport列表
     */
    @Override
    public String importCloudDevices(String site, List<CloudBaseDeviceBO> cloudBaseDevices,
                                       boolean overrideSn, String requestId) {
        // An empty list or a session that CloudBaseDeviceCache refuses to begin returns null, and
        // no import starts.
        if (CollectionUtils.isEmpty(cloudBaseDevices)) {
            return null;
        }

        if (!CloudBaseDeviceCache.beginSession(requestId, overrideSn)) {
            return null;
        }

        // Validation runs on the caller's thread, so every serial number has a status in the cache
        // before the request id is returned.
        List<CloudBaseDeviceDTO> cloudBaseDeviceDTOs = prepareCloudDevices(cloudBaseDevices, site,
                overrideSn);

        // 每批50个设备
        ThreadPools.tryExecute(() -> {
            if (CollectionUtils.isEmpty(cloudBaseDeviceDTOs)) {
                CloudBaseDeviceCache.expireDevices();
                return;
            }

            // Batches of 50 are sliced by index. For 120 devices, count is 2 and batches cover
            // [0,50), [50,100) and [100,120). For exactly 100, the third slice is empty and
            // addCloudBatch returns without sleeping.
            int len = cloudBaseDeviceDTOs.size();
            int count = len / 50;
            for (int i = 0; i <= count; i++) {
                addCloudBatch(len, cloudBaseDeviceDTOs, i);
            }

            // expireDevices runs after the last batch, and also when no device passed validation,
            // so the session always ends.
            CloudBaseDeviceCache.expireDevices();
        });

        return requestId;
    }

    /**
     * 设备列表导出，支持自定义导出列
     */
    @Override
    public OperationResponse exportDevices(String currentSiteKey, Integer exportType,
                                                   List<String> exportFields,
                                                   Integer ifExportCSV,
                                                   ResponseAdapter<?> request) {
        // The export uses the same merged list as the device page, including devices known only to
        // the live cache.
        List<DeviceVO> deviceVOList = listDevicesBySite(currentSiteKey);

        String timeZone = siteRepository.findByKey(currentSiteKey).getTimeZone();

        List<Map<String, Object>> exportDatas = buildExportRows(currentSiteKey, deviceVOList,
                exportType, exportFields, timeZone);

        String[] keys = null;
        String[] headers = null;

        // exportType 1 exports the caller's fields in the caller's order. A key with no matching
        // column gets a null header.
        if (1 == exportType.intValue()) {
            keys = exportFields.toArray(new String[0]);
            headers = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                DeviceExportColumn column = DeviceExportColumn.fromKey(keys[i]);
                headers[i] = column == null ?
                        null :
                        column.getHeader();
            }
        } else {
            // For any other type, every column takes a slot in the arrays. Outside cloud-based
            // mode the two license columns leave null entries in both arrays.
            keys = new String[DeviceExportColumn.values().length];
            headers = new String[DeviceExportColumn.values().length];
            for (int i = 0; i < DeviceExportColumn.values().length; i++) {
                if (OmadacType.isCloudBase() || (!DeviceExportColumn.LICENSE_STATUS.equals(DeviceExportColumn.values()[i])
                        && !DeviceExportColumn.LICENSE_DUE_TIME.equals(DeviceExportColumn.values()[i]))) {
                    keys[i] = DeviceExportColumn.values()[i].getKey();
                    headers[i] = DeviceExportColumn.values()[i].getHeader();
                }
            }
        }
        // CSV is written only when ifExportCSV equals EXPORT_CSV. Any other value, including null,
        // produces an Excel workbook.
        if (ClientConstants.EXPORT_CSV.equals(ifExportCSV)) {
            return exportCsv(exportDatas, keys, headers, request, currentSiteKey, timeZone);
        }
        return exportExcel(exportDatas, keys, headers, request, currentSiteKey, timeZone);
    }

    private OperationResponse exportCsv(
            List<Map<String, Object>> exportDatas, String[] keys, String[] headers, ResponseAdapter<?> request,
            String currentSiteKey, String timeZone) {
        String csvContent = CsvUtil.toCsv(exportDatas, keys, headers);
        // try-with-resources closes the response stream after the write. The export headers are
        // set before any bytes are written.
        try (OutputStream outputStream = request.getOutputStream()) {
            ExportHeaderUtils.setCsvExportHeaders(request, "DeviceList_", currentSiteKey, timeZone);
            outputStream.write(csvContent.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }
    }

    private OperationResponse exportExcel(
            List<Map<String, Object>> exportDatas, String[] keys, String[] headers, ResponseAdapter<?> request,
            String currentSiteKey, String timeZone) {
        // The workbook is built before the headers are set. Both resources close in reverse order
        // when the block ends, whether the write succeeds or fails.
        try (OutputStream outputStream = request.getOutputStream(); Workbook workbook = ExcelUtil
                .writeExcel(exportDatas, keys, headers)) {
            ExportHeaderUtils.setXlsxExportHeaders(request, "DeviceList_", currentSiteKey, timeZone);
            workbook.write(outputStream);
            outputStream.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.error(e.toString(), e);
            return OperationResponse.GENERAL_ERROR;
        }
    }

    private List<Map<String, Object>> buildExportRows(String currentSiteKey, List<DeviceVO> deviceVos,
                                                      Integer exportType, List<String> exportFields,
                                                      String timeZone) {
        List<Map<String, Object>> exportDatas = new ArrayList<>();
        for (DeviceVO deviceVO : deviceVos) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (DeviceExportColumn column : DeviceExportColumn.values()) {
                // Row columns follow the same rules as the key list in exportDevices, so
                // keys and row maps line up.
                if (1 == exportType.intValue() && !exportFields.contains(column.getKey())) {
                    continue;
                }
                if (OmadacType.isCloudBase() || (!DeviceExportColumn.LICENSE_STATUS.equals(column)
                        && !DeviceExportColumn.LICENSE_DUE_TIME.equals(column))) {
                    // The time zone is set on the column just before its value is read, so
                    // time-based columns format in the site's zone.
                    column.setTimeZone(timeZone);
                    map.put(column.getKey(), column.getValue(currentSiteKey, deviceVO));
                }
            }
            exportDatas.add(map);
        }
        return exportDatas;
    }

    private void addCloudBatch(int len, List<CloudBaseDeviceDTO> cloudBaseDeviceDTOs,
                               int index) {
        // Slices the batch at the given index. The end is capped at len, so the last batch may
        // hold fewer than 50.
        List<CloudBaseDeviceDTO> partList
                = cloudBaseDeviceDTOs.subList(index * 50,
                (index + 1) * 50 > len ? len :
                        (index + 1) * 50);
        if (CollectionUtils.isEmpty(partList)) {
            return;
        }

        // Each serial number in the batch is marked with status 2 before the cloud call. Entries
        // missing from the cloud response keep that status.
        partList.forEach(s -> CloudBaseDeviceCache
                .setDeviceStatus(s.getSn(), 2));
        Map<String, CloudBaseDeviceBO> cloudBaseDeviceBOMap = bindCloudBaseDevices(partList);
        int resultCode0Count = updateCloudBaseCache(partList, cloudBaseDeviceBOMap);

        // The pause grows with the number of devices the cloud accepted with result code 0. Ten
        // such devices give 3000 + 5000 = 8000 ms, and a failed bind gives the base 3000 ms.
        long timeout = 3000 + 500 * resultCode0Count;
        try {
            Thread.sleep(timeout);
        } catch (Exception e) {
            logger.warn("addDevices error", e);
        }
    }

    private int updateCloudBaseCache(List<CloudBaseDeviceDTO> cloudBaseDeviceDTOs,
                                     Map<String, CloudBaseDeviceBO> cloudBaseDeviceBOMap) {
        // A null map, from a failed bind, counts as no results, so the cache keeps the statuses
        // set before the call.
        if (CollectionUtils.isEmpty(cloudBaseDeviceBOMap)) {
            return 0;
        }

        int resultCode0Count = 0;
        for (CloudBaseDeviceDTO cloudBaseDeviceDTO : cloudBaseDeviceDTOs) {
            CloudBaseDeviceBO cloudBaseDeviceBO = cloudBaseDeviceBOMap.get(cloudBaseDeviceDTO.getSn());
            if (cloudBaseDeviceBO == null) {
                continue;
            }
            logger.debug("CloudBaseDeviceCache edit {} ", cloudBaseDeviceBO);
            CloudBaseDeviceCache
                    .updateDevice(cloudBaseDeviceDTO.getSn(), cloudBaseDeviceBO);
            // Only result code 0 counts toward the returned total. Other codes are still written
            // to the cache.
            if (Objects.equals(cloudBaseDeviceBO.getStatus(), 0)) {
                resultCode0Count++;
            }
        }
        return resultCode0Count;
    }

    private List<CloudBaseDeviceDTO> prepareCloudDevices(List<CloudBaseDeviceBO> cloudBaseDevices, String site,
                                                         boolean overrideSn) {
        List<CloudBaseDeviceDTO> cloudBaseDeviceDTOs = new ArrayList<>();
        if (CollectionUtils.isEmpty(cloudBaseDevices)) {
            return cloudBaseDeviceDTOs;
        }

        for (CloudBaseDeviceBO cloudBaseDevice : cloudBaseDevices) {
            // Entries with no serial number are dropped without any cache status, so they never
            // appear in the session results.
            if (StringUtil.isEmpty(cloudBaseDevice.getSn())) {
                continue;
            }

            // Checks run in this order: already cached without override, invalid name, then
            // invalid serial number. Each failing entry gets a status and is not sent to the
            // cloud.
            if (CloudBaseDeviceCache.containsDevice(cloudBaseDevice.getSn()) && !overrideSn) {
                cloudBaseDevice
                        .setStatus(-53101);
                CloudBaseDeviceCache
                        .addPendingDevice(cloudBaseDevice);
                continue;
            }

            // 校验设备名，可以为空
            if (!StringUtil.isBlank(cloudBaseDevice.getName())) {
                if (!RegexPatterns.DEVICE_NAME.matcher(cloudBaseDevice.getName())
                        .matches()) {
                    cloudBaseDevice
                            .setStatus(ErrorCode.INVALID_DEVICE_NAME.getCode());
                    CloudBaseDeviceCache
                            .putDevice(cloudBaseDevice.getSn(), cloudBaseDevice);
                    logger.info("Invalid device name {}, deviceSn{}", cloudBaseDevice.getName(), cloudBaseDevice
                            .getSn());
                    continue;
                }
            }

            if (!(RegexPatterns.DEVICE_SN.matcher(cloudBaseDevice.getSn())
                    .matches())) {
                cloudBaseDevice
                        .setStatus(-53100);
                CloudBaseDeviceCache
                        .putDevice(cloudBaseDevice.getSn(), cloudBaseDevice);
                continue;
            }

            // A valid entry gets the target site and status 1 in the cache before the DTO is
            // built.
            cloudBaseDevice.setSite(site);
            cloudBaseDevice
                    .setStatus(1);
            CloudBaseDeviceCache
                    .putDevice(cloudBaseDevice.getSn(), cloudBaseDevice);
            // 加入本次导入设备列表
            CloudBaseDeviceDTO cloudBaseDeviceDTO = new CloudBaseDeviceDTO();
            BeanUtils.copyProperties(cloudBaseDevice, cloudBaseDeviceDTO);

            try {
                // The cloud receives the upper-case hex MD5 of the UTF-8 password. If hashing
                // throws, the entry stays cached with status 1 but is not sent to the cloud.
                cloudBaseDeviceDTO.setPassword(DigestUtils.md5Hex(
                        cloudBaseDevice.getPassword()
                                .getBytes(CharsetUtil.UTF_8)).toUpperCase(Locale.ROOT));
                cloudBaseDeviceDTOs.add(cloudBaseDeviceDTO);
            } catch (Exception e) {
                logger.warn("AesUtil.encryptMD5 password error.", e);
            }
        }
        return cloudBaseDeviceDTOs;
    }

    /**
     * Sends one batch to the cloud add-by-serial endpoint and maps the response entries by serial
     * number. A thrown exception, null response, non-zero errorCode or empty result gives null.
     */
    private Map<String, CloudBaseDeviceBO> bindCloudBaseDevices(List<CloudBaseDeviceDTO> partList) {
        JSONObject dataObj = new JSONObject();
        dataObj.put("snList", partList);
        dataObj.put("deviceId", CloudUrlConstant.DEVICE_ID);
        String path = CloudUrlConstant.CLOUD_URL + "/cloudBased/v1/addDeviceBySn";
        logger.debug("bindCloudBaseDevice path {} deviceId {}", path, CloudUrlConstant.DEVICE_ID);

        JSONObject resp = null;
        try {
            logger.debug("bindCloudBaseDevice start.");
            resp = CloudHttpHelper.postJson(path, dataObj.toMap());
        } catch (Exception e) {
            logger.warn("Failed to getDeviceAddResult: {}", e);
            return null;
        }
        logger.debug("bindCloudBaseDevice finish.");
        if (null == resp) {
            logger.warn("getDeviceAddResult response is null");
            return null;
        }
        int errorCode = resp.optInt("errorCode");
        if (errorCode != 0) {
            logger.warn("getDeviceAddResult failed errorCode {}", errorCode);
            return null;
        }
        JSONArray jsonArray = resp.getJSONArray("result");
        if (null == jsonArray || jsonArray.isEmpty()) {
            return null;
        }

        Map<String, CloudBaseDeviceBO> cloudBaseDeviceBOMap = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            CloudBaseDeviceBO deviceBO = new CloudBaseDeviceBO();
            deviceBO.setSn(obj.optString("sn"));
            deviceBO.setMac(obj.optString("mac"));
            // The cloud resultCode becomes the device status, which updateCloudBaseCache then
            // counts and stores.
            deviceBO.setStatus(obj.optInt("resultCode"));
            deviceBO.setDeviceType(obj.optString("deviceType"));
            deviceBO.setDeviceModel(obj.optString("deviceModel"));
            deviceBO.setDeviceHwVer(obj.optString("deviceHwVer"));

            // A serial number repeated in the response keeps only its last entry.
            cloudBaseDeviceBOMap.put(deviceBO.getSn(), deviceBO);
        }

        return cloudBaseDeviceBOMap;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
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

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}

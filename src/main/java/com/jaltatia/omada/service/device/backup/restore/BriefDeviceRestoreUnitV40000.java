/*
 * Restores the brief device list from a backup and forgets current devices that the restored set
 * does not keep. prepare snapshots current devices and site names into kvMap under DEVICES.
 * restore(Object, ...) ranks the backed-up brief devices into an allowed MAC set and stores it
 * under DEVICES in place of the snapshot, for the gateway, switch and tag units to read. Kept
 * devices get forgetDeviceSettings one by one. Stale APs are forgotten in hop batches, and stale
 * switches and gateways in bulk after a 30 s pause. One DEVICE_FORGET event is then posted from
 * the snapshot, and the device tables and caches are emptied.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.VersionRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceBatch;
import com.jaltatia.omada.service.device.backup.dto.BriefDeviceDTO;
import com.jaltatia.omada.service.device.backup.dto.DeviceCacheDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.cache.ValueCache;
/**
 * 还原设备概要信息: 筛选允许保留的网关、交换机、AP，其余设备下发forget，并清空相关设备表
 */
@KeepClassNameAndSetter
public class BriefDeviceRestoreUnitV40000 extends RestoreUnit {
    private static final Logger log = LoggerFactory.getLogger(BriefDeviceRestoreUnitV40000.class);
    @Autowired
    private DeviceRepository deviceRepository;
    @Autowired
    private ApChannelRepository apChannelRepository;
    @Autowired
    private TagRepository tagRepository;
    @Autowired
    private VersionRepository versionRepository;
    @Autowired
    private OswPortRepository oswPortRepository;
    @Autowired
    private OswLagRepository oswLagRepository;
    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private OswNetworkRepository oswNetworkRepository;
    /**
     * Not autowired: set only through the setters at the end of the class, and needed by
     * restore(Object, ...) and the forget helpers.
     */
    private ForgetMsgService forgetMsgService;
    private EventBusService eventBusService;

    /**
     * Used twice: as the pause in seconds before switch and gateway forgets (30 * 1000 = 30000
     * ms), and as the last argument of their bulk forgetDevices calls.
     */
    public static final int forgetLimit = 30;

    /**
     * Snapshots all current devices and their site names before any table is cleared, so the
     * forget event built later still has full records. Always returns null.
     */
    public Object prepare(Map<RestoreKey, Object> kvMap) {
        List<DeviceDO> deviceList = deviceRepository.listDeviceInfo();
        Set<String> siteKeys = deviceList.stream().map(DeviceDO::getSite).collect(Collectors.toSet());
        Map<String, String> siteNames = siteRepository.findSiteNamesBySiteKeys(siteKeys);

        kvMap.put(RestoreKey.DEVICES, new DeviceCacheDTO(deviceList, siteNames));
        return null;
    }

    public void restore(BackupReader backupReader, String[] parents, Map<RestoreKey, Object> kvMap)
            throws IOException {
        List<BriefDeviceDTO> deviceList = backupReader.readList(BriefDeviceDTO.class);
        // In cloud-based mode, a backup with more than CloudUrlConstant.DEVICE_LIMIT devices
        // stores only the count in ValueCache, not the list.
        if (OmadacType.isCloudBase() && deviceList.size() > CloudUrlConstant.DEVICE_LIMIT) {
            ValueCache.put(RestoreKey.DEVICES, deviceList.size());
            return;
        }
        ValueCache.put(RestoreKey.DEVICES, deviceList);
    }

    public void restore(Object restoreKVs, String[] parents, Map<RestoreKey, Object> kvMap) throws IOException {
        List<BriefDeviceDTO> briefDevices = (List<BriefDeviceDTO>) restoreKVs;
        DeviceCacheDTO deviceCacheInfo = (DeviceCacheDTO) kvMap.get(RestoreKey.DEVICES);

        Set<String> allowedDeviceMacs = filterAllowedMacs(briefDevices);
        // From here on, DEVICES holds the allowed MAC set that the gateway, switch and tag units
        // cast to Set<String>. The snapshot lives on only in deviceCacheInfo.
        kvMap.put(RestoreKey.DEVICES, allowedDeviceMacs);
        log.debug("allowedDeviceMacs {}", allowedDeviceMacs);

        List<MeshRelationBO> apMeshRelations = (List<MeshRelationBO>) kvMap.get(RestoreKey.AP_MESH_RELATIONS);
        log.debug("apMeshRelations {}", apMeshRelations);
        // Filled by the switch and gateway units' prepare from their repositories; either list may
        // be null or empty.
        List<String> switchMacs = (List<String>) kvMap.get(RestoreKey.SWITCH_MACS);
        List<String> gatewayMacs = (List<String>) kvMap.get(RestoreKey.GATEWAY_MACS);
        log.debug("switchMacs {}", switchMacs);

        Set<String> forgottenApMeshes = forgetStaleApMeshes(apMeshRelations, allowedDeviceMacs);
        List<String> forgottenSwitches = null;
        List<String> forgottenGateways = null;

        // The pause and the switch and gateway forgets run only if at least one of the two lists
        // is non-empty; otherwise both results stay null.
        if (!CollectionUtils.isEmpty(switchMacs) || !CollectionUtils.isEmpty(gatewayMacs)) {
            // 中间延迟30s
            try {
                Thread.sleep(forgetLimit * 1000);
            } catch (Exception e) {
                BriefDeviceRestoreUnitV40000.log.warn("BriefDeviceRestoreUnitV40000 error", e);
            }
            forgottenSwitches = forgetSwitchMacs(switchMacs, allowedDeviceMacs);
            forgottenGateways = forgetGatewayMacs(gatewayMacs, allowedDeviceMacs);
        }

        List<String> forgottenMacs = new ArrayList<>(forgottenApMeshes.size());
        forgottenMacs.addAll(forgottenApMeshes);
        if (!CollectionUtils.isEmpty(forgottenSwitches)) {
            forgottenMacs.addAll(forgottenSwitches);
        }
        if (!CollectionUtils.isEmpty(forgottenGateways)) {
            forgottenMacs.addAll(forgottenGateways);
        }

        // Forgotten MACs with no record in prepare's snapshot are left out of the event.
        // Collectors.toMap throws IllegalStateException if two snapshot records share a MAC.
        Map<String, DeviceDO> forgottenDeviceMap = deviceCacheInfo.getDeviceInfos().stream()
                .filter(d -> forgottenMacs.contains(d.getMac()))
                .collect(Collectors.toMap(DeviceDO::getMac, d -> d));
        DeviceBatch deviceEvent = new DeviceBatch(forgottenDeviceMap,
                UserInfoDTO.userOperateInfo(ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp()),
                deviceCacheInfo.getSiteNames());
        eventBusService.post(EventType.DEVICE_FORGET, deviceEvent);

        clearRestoredTables();
    }

    /**
     * 按类型、最近上线时间排序，筛选未超出数量限制的设备mac
     *
     * @param briefDevices brief devices
     */
    private Set<String> filterAllowedMacs(List<BriefDeviceDTO> briefDevices) {
        // An empty result makes the gateway, switch and tag units save no gateway, switch or tag.
        Set<String> allowedDeviceMacs = new HashSet<>();
        if (CollectionUtils.isEmpty(briefDevices)) {
            return allowedDeviceMacs;
        }

        // Sorts the caller's list in place by ascending type, then newest lastSeen first, so the
        // most recently seen devices of each type take quota first. Type and lastSeen must be
        // non-null.
        briefDevices.sort(
                Comparator.comparing(BriefDeviceDTO::getType)
                        .thenComparing(Comparator.comparing(BriefDeviceDTO::getLastSeen).reversed()));
        int apCount = 0;
        int switchCount = 0;
        int gatewayCount = 0;
        int defaultEngCount = 0;

        for (BriefDeviceDTO briefDevice : briefDevices) {
            // Counts every device in sorted order, so in cloud-based mode only the first
            // DEVICE_LIMIT devices, lowest type value first, can pass.
            defaultEngCount++;
            if (OmadacType.isCloudBase() && defaultEngCount > CloudUrlConstant.DEVICE_LIMIT) {
                continue;
            }
            if (Objects.equals(briefDevice.getType(), DeviceTypeEnum.AP.getType())) {
                // Pre-increment counts the device before the test. With a limit of 2 and APs last
                // seen at 300, 200 and 100, the first two pass and the third gives 3 > 2 and is
                // skipped. All three types share ClientQuota.getDeviceLimit().
                if (++apCount > ClientQuota.getDeviceLimit()) {
                    continue;
                }
            } else if (Objects.equals(briefDevice.getType(), DeviceTypeEnum.SWITCH.getType())) {
                if (++switchCount > ClientQuota.getDeviceLimit()) {
                    continue;
                }
            } else if (Objects.equals(briefDevice.getType(), DeviceTypeEnum.GATEWAY.getType())) {
                if (++gatewayCount > ClientQuota.getDeviceLimit()) {
                    continue;
                }
            }

            // Types other than AP, switch and gateway reach here with no per-type limit.
            allowedDeviceMacs.add(briefDevice.getMac());
        }

        return allowedDeviceMacs;
    }

    /**
     * Ap 按hop分批 forget
     *
     * @param meshRelations meshRelations
     * @param deviceMacs deviceMacs
     */
    private Set<String> forgetStaleApMeshes(List<MeshRelationBO> meshRelations, Set<String> deviceMacs) {
        // Null or empty relations forget nothing and return an immutable empty set.
        if (CollectionUtils.isEmpty(meshRelations)) {
            return Collections.emptySet();
        }
        // 排序注意下hop
        Collections.sort(meshRelations, (o1, o2) -> o2.getHop().compareTo(o1.getHop()));

        List<String> forgottenApMacOfHop = new ArrayList<>();
        Set<String> forgottenApMacs = new HashSet<>(meshRelations.size());
        // The list is sorted by descending hop, so the first entry starts at the highest hop and
        // never triggers a flush.
        int lastHop = meshRelations.get(0).getHop();
        for (MeshRelationBO apRelationInfo : meshRelations) {
            // A drop in hop flushes the stale APs of the previous hop. With hops 2, 2, 1, 0, the
            // hop-2 batch goes out at the hop-1 entry, then comes a 5 s pause, then the hop-1
            // batch goes out at the hop-0 entry, then another pause, and the hop-0 batch goes out
            // after the loop. Each drop pauses even if its batch is empty.
            if (apRelationInfo.getHop() < lastHop) {
                forgetMsgService.forgetDevices(forgottenApMacOfHop, DeviceTypeEnum.AP, null);
                forgottenApMacs.addAll(forgottenApMacOfHop);
                forgottenApMacOfHop.clear();
                try {
                    // 中间延迟5s
                    Thread.sleep(5 * 1000);
                } catch (Exception e) {
                    BriefDeviceRestoreUnitV40000.log.warn("BriefDeviceRestoreUnitV40000 error", e);
                }
            }
            lastHop = apRelationInfo.getHop();
            BriefDeviceRestoreUnitV40000.log.debug("handle {}", apRelationInfo.getMac());
            // Kept APs get forgetDeviceSettings at once, one call each, instead of joining a
            // batch.
            if (deviceMacs.contains(apRelationInfo.getMac())) {
                forgetMsgService.forgetDeviceSettings(apRelationInfo.getMac(), DeviceTypeEnum.AP);
                BriefDeviceRestoreUnitV40000.log.debug("reconnect {}", apRelationInfo.getMac());
            } else {
                BriefDeviceRestoreUnitV40000.log.debug("forget ap {}", apRelationInfo.getMac());
                forgottenApMacOfHop.add(apRelationInfo.getMac());
            }
        }
        forgetMsgService.forgetDevices(forgottenApMacOfHop, DeviceTypeEnum.AP, null);
        forgottenApMacs.addAll(forgottenApMacOfHop);
        return forgottenApMacs;
    }

    /**
     * 允许保留的交换机下发重连，其余交换机批量forget
     *
     * @param switchMacs switchMacs
     * @param deviceMacs deviceMacs
     */
    private List<String> forgetSwitchMacs(List<String> switchMacs, Set<String> deviceMacs) {
        // Null or empty input returns an immutable empty list and sends nothing.
        if (CollectionUtils.isEmpty(switchMacs)) {
            return Collections.emptyList();
        }
        List<String> forgottenSwitchMacs = new ArrayList<>();
        // 在备份的交换机中，如果设备mac存在，直接发送重连通知
        for (String switchMac : switchMacs) {
            if (deviceMacs.contains(switchMac)) {
                forgetMsgService.forgetDeviceSettings(switchMac, DeviceTypeEnum.SWITCH);
            } else {
                forgottenSwitchMacs.add(switchMac);
            }
        }

        // One bulk call covers all stale switches, passing forgetLimit where the AP path passes
        // null. The call is made even when the list is empty.
        forgetMsgService.forgetDevices(forgottenSwitchMacs, DeviceTypeEnum.SWITCH, forgetLimit);
        return forgottenSwitchMacs;
    }

    /**
     * 允许保留的网关下发重连，其余网关批量forget
     *
     * @param gatewayMacs gatewayMacs
     * @param deviceMacs deviceMACs
     */
    private List<String> forgetGatewayMacs(List<String> gatewayMacs, Set<String> deviceMacs) {
        // Mirrors forgetSwitchMacs with the gateway type, including the immutable empty list for
        // null or empty input and the bulk call with forgetLimit.
        if (CollectionUtils.isEmpty(gatewayMacs)) {
            return Collections.emptyList();
        }
        List<String> forgottenGatewayMacs = new ArrayList<>();
        // 在备份的网关中，如果设备mac存在，直接发送重连通知
        for (String gatewayMac : gatewayMacs) {
            if (deviceMacs.contains(gatewayMac)) {
                forgetMsgService.forgetDeviceSettings(gatewayMac, DeviceTypeEnum.GATEWAY);
            } else {
                forgottenGatewayMacs.add(gatewayMac);
            }
        }

        forgetMsgService.forgetDevices(forgottenGatewayMacs, DeviceTypeEnum.GATEWAY, forgetLimit);
        return forgottenGatewayMacs;
    }

    /**
     * Deletes all rows of the device, AP channel, tag, version, OSW port, OSW LAG and OSW network
     * tables, and clears the real-time device cache and the roaming client and AP caches.
     */
    private void clearRestoredTables() {
        deviceRepository.deleteAll();
        apChannelRepository.deleteAll();
        tagRepository.deleteAll();
        versionRepository.deleteAll();

        oswPortRepository.deleteAll();
        oswLagRepository.deleteAll();
        oswNetworkRepository.deleteAll();
        RealTimeDeviceCache.clear();
        com.jaltatia.omada.roaming.cache.RoamingClientCache.clearClients();
        com.jaltatia.omada.roaming.cache.RoamingApCache.clearAll();
    }

    @Override
    public void cleanupAfterRestore(Map<RestoreKey, Object> kvMap) {
        // Drops the MAC-list keys read by the forget step; DEVICES, holding the allowed MAC set,
        // stays.
        kvMap.remove(RestoreKey.AP_MESH_RELATIONS);
        kvMap.remove(RestoreKey.GATEWAY_MACS);
        kvMap.remove(RestoreKey.SWITCH_MACS);

        if (OmadacType.isCloudBase()) {
            // Resets the cloud device count from the repository, narrowed with an int cast.
            CloudBaseDeviceCache.updateDeviceNum((int) deviceRepository.count());
        }
    }

    public void setForgetMsgService(ForgetMsgService forgetMsgService) {
        this.forgetMsgService = forgetMsgService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}

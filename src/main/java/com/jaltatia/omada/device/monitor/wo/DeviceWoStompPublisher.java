/*
 * Buffers STOMP messages for the web front end per device, merges them, and sends them when
 * setStompEnabled runs. The update and clear helpers build a DeviceWO delta, pick PENDING_DEVICE
 * or DEVICE_LIST from the site, and hand it to addStompMessage. addStompMessage appends the delta
 * to that device's list under a per-device lock taken from lockMap. Consecutive builders with the
 * same type and site fold into one, and consecutive UPDATE deltas fold field by field.
 * setStompEnabled drains the buffered devices under the same locks, then sends one pending batch
 * and one list batch per site.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.stomp.message.StompMessageSender;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.CollectionUtils;

/**
 * 控制与前端页面进行stomp通信。
 * <p>
 * 按设备缓存待发送的stomp消息并进行合并，在setStompEnabled被调用时统一发送。
 */
public class DeviceWoStompPublisher {

    private static final Logger log = LoggerFactory.getLogger(DeviceWoStompPublisher.class);

    private DeviceWoStompPublisher() {
    }

    /**
     * Global switch read by addStompMessage; while it is FALSE, new messages are dropped rather
     * than buffered.
     */
    private static Boolean stompEnabled = true;

    /**
     * key: deviceId
     * value: stomp message builder
     */
    private static ConcurrentHashMap<String, List<StompMessageBuilder>> stompMessageMap = new ConcurrentHashMap<>();

    /**
     * One monitor object per device key; flushing removes a key's entry, so the next caller gets a
     * fresh object and a writer holding a stale one can detect it.
     */
    private static ConcurrentHashMap<String, Object> lockMap = new ConcurrentHashMap<>();

    /**
     * The fast path reads the map; otherwise putIfAbsent decides a single winner, so two threads
     * racing for the same key both receive the same object.
     */
    public static Object getLock(String key) {
        Object value = lockMap.get(key);
        if (null != value) {
            return value;
        }
        Object obj = new Object();
        Object pre = lockMap.putIfAbsent(key, obj);
        return pre == null ? obj : pre;
    }

    /**
     * Called by setStompEnabled while it still holds the old monitor, which is what makes that
     * monitor stale for any thread already waiting on it.
     */
    public static void removeLock(String key) {
        lockMap.remove(key);
    }

    public static void removeStompMessages(String key) {
        stompMessageMap.remove(key);
    }

    /**
     * Builders without data are ignored, because the merge code casts data to a list of DeviceWO.
     */
    public static void addStompMessage(String deviceId, StompMessageBuilder stompMessageBuilder) {
        if (stompMessageBuilder == null || stompMessageBuilder.getData() == null) {
            return;
        }
        if (Boolean.FALSE.equals(stompEnabled)) {
            return;
        }
        log.debug("updateDeviceStomp {}", deviceId);
        Object lock = getLock(deviceId);
        synchronized (lock) {
            // The lock was removed by a flush while this thread waited. Retrying with a new lock
            // stores the message in a fresh list instead of one that has already been taken off
            // the map.
            if (lockMap.get(deviceId) != lock) {
                addStompMessage(deviceId, stompMessageBuilder);
                return;
            }
            List<StompMessageBuilder> stompMessageBuilders = stompMessageMap.get(deviceId);
            // An absent or empty list starts a new list, so mergeStompMessage always receives at
            // least one element.
            if (CollectionUtils.isEmpty(stompMessageBuilders)) {
                stompMessageBuilders = new ArrayList<>();
                stompMessageBuilders.add(stompMessageBuilder);
                stompMessageMap.put(deviceId, stompMessageBuilders);
                return;
            }
            stompMessageMap.put(deviceId, mergeStompMessage(stompMessageBuilders, stompMessageBuilder));
        }
    }

    /**
     * Only the last buffered builder is a merge candidate, which keeps arrival order. For example,
     * with [DEVICE_LIST site A], a new DEVICE_LIST for A is merged into it, while a PENDING_DEVICE
     * is appended and gives two entries.
     */
    private static List<StompMessageBuilder> mergeStompMessage(List<StompMessageBuilder> stompMessageBuilders,
                                                               StompMessageBuilder stompMessageBuilder) {
        // The caller guarantees the list is non-empty, so this is size minus one; a list of 3
        // gives index 2.
        int len = (stompMessageBuilders.size() - 1) < 0 ? 0 : (stompMessageBuilders.size() - 1);
        StompMessageBuilder pre = stompMessageBuilders.get(len);
        if (!Objects.equals(pre.getType(), stompMessageBuilder.getType()) || !Objects.equals(pre.getSiteId(), stompMessageBuilder.getSiteId())) {
            stompMessageBuilders.add(stompMessageBuilder);
            return stompMessageBuilders;
        }
        stompMessageBuilders.set(len, mergeStompPayload(pre, stompMessageBuilder));
        return stompMessageBuilders;
    }

    /**
     * New deltas are appended into the earlier builder's list in place, and the result is rebuilt
     * with the earlier builder's type and site. These equal the new builder's, because
     * mergeStompMessage only merges when both match.
     */
    private static StompMessageBuilder mergeStompPayload(StompMessageBuilder preStompMessageBuilder,
                                                         StompMessageBuilder stompMessageBuilder) {
        List<DeviceWO> list = (List<DeviceWO>) stompMessageBuilder.getData();
        List<DeviceWO> preList = (List<DeviceWO>) preStompMessageBuilder.getData();
        // With no earlier payload, the new builder replaces the old one unchanged.
        if (CollectionUtils.isEmpty(preList)) {
            return stompMessageBuilder;
        }
        for (DeviceWO deviceWO : list) {
            preList = appendDeviceWo(preList, deviceWO);
        }
        return StompMessageBuilder.build(preStompMessageBuilder.getType(), preStompMessageBuilder.getSiteId(), preList);
    }

    /**
     * Deltas whose operation is not UPDATE are always appended, since they are never folded. An
     * UPDATE folds into the last entry only when that entry is also an UPDATE.
     */
    private static List<DeviceWO> appendDeviceWo(List<DeviceWO> preList, DeviceWO deviceWO) {
        if (deviceWO.getOperation() != OperationType.UPDATE.getValue()) {
            preList.add(deviceWO);
            return preList;
        }
        int len = (preList.size() - 1) < 0 ? 0 : (preList.size() - 1);
        DeviceWO preDeviceWO = preList.get(len);
        // A null last entry means the result is a new list holding only this delta.
        if (preDeviceWO == null) {
            List<DeviceWO> newList = new ArrayList<>();
            newList.add(deviceWO);
            return newList;
        }

        if (preDeviceWO.getOperation() != OperationType.UPDATE.getValue()) {
            preList.add(deviceWO);
            return preList;
        }

        preList.set(len, mergeDeviceWo(preDeviceWO, deviceWO));
        return preList;
    }

    /**
     * Mutates and returns the earlier delta. For example, earlier {status=1, location=null} plus
     * new {status=null, location=L} gives {status=1, location=L}.
     */
    private static DeviceWO mergeDeviceWo(DeviceWO preDeviceWO, DeviceWO deviceWO) {
        // 仅合并非null属性
        copyNonNullProperties(deviceWO, preDeviceWO);
        return preDeviceWO;
    }

    public static void copyNonNullProperties(Object src, Object target) {
        // Properties that are null on the source are passed as ignore names, so the target keeps
        // its own values for them.
        BeanUtils.copyProperties(src, target, getNullPropertyNames(src));
    }

    /**
     * Walks every readable bean property of the source through Spring's BeanWrapper and collects
     * the names whose current value is null.
     */
    public static String[] getNullPropertyNames(Object source) {
        final BeanWrapper src = new BeanWrapperImpl(source);
        PropertyDescriptor[] pds = src.getPropertyDescriptors();

        Set<String> emptyNames = new HashSet<>();
        for (PropertyDescriptor pd : pds) {
            Object srcValue = src.getPropertyValue(pd.getName());
            if (srcValue == null) {
                emptyNames.add(pd.getName());
            }
        }

        String[] result = new String[emptyNames.size()];
        return emptyNames.toArray(result);
    }

    /**
     * When the switch is and stays FALSE, nothing is drained. Any other call stores the new value
     * and then flushes the buffer, including a change from TRUE to FALSE.
     */
    public static void setStompEnabled(boolean dbStompEnabled) {
        log.trace("stompEnable {} dbStompEnable {}", stompEnabled, dbStompEnabled);
        if (Boolean.FALSE.equals(stompEnabled) && Boolean.FALSE.equals(dbStompEnabled)) {
            return;
        }
        stompEnabled = dbStompEnabled;

        if (CollectionUtils.isEmpty(stompMessageMap)) {
            return;
        }
        log.debug("stomp... ");
        List<DeviceWO> pendingWoList = new ArrayList<>();
        Map<String, List<DeviceWO>> siteWoMap = new HashMap<>();
        // Iterates the live ConcurrentHashMap key view, so keys added by other threads during the
        // loop may or may not be visited.
        Set<String> keySet = stompMessageMap.keySet();
        for (String key : keySet) {
            Object lock = getLock(key);
            synchronized (lock) {
                // The lock can go stale between getLock and entering the monitor; then the current
                // lock holder owns this key and it is skipped.
                if (lockMap.get(key) != lock) {
                    continue;
                }
                List<StompMessageBuilder> stompMessageBuilderList = stompMessageMap.get(key);
                if (CollectionUtils.isEmpty(stompMessageBuilderList)) {
                    continue;
                }

                //若存在site的临界变化，则不进行合并，直接发送
                boolean model = sendIfChanged(key, stompMessageBuilderList);
                if (model) {
                    // Messages and lock are removed inside the monitor. A thread blocked in
                    // addStompMessage on this lock then sees it is stale and retries.
                    removeStompMessages(key);
                    removeLock(key);
                    continue;
                }

                collectStompMessages(stompMessageBuilderList, pendingWoList, siteWoMap);

                removeStompMessages(key);
                removeLock(key);
            }
        }

        // Sending happens after all monitors are released. All pending-site deltas from all
        // devices go out as one PENDING_DEVICE message.
        if (!CollectionUtils.isEmpty(pendingWoList)) {
            log.debug("stomp...pendingWoList");
            StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE, pendingWoList));
        }
        if (!CollectionUtils.isEmpty(siteWoMap)) {
            for (Map.Entry<String, List<DeviceWO>> entry : siteWoMap.entrySet()) {
                log.debug("stomp...siteWoMap {}", entry.getKey());
                StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, entry.getKey(), entry.getValue()));
            }
        }
    }

    /**
     * Compares each builder's site with the previous one, skipping the check while the previous
     * site is empty. For example, sites [A, A, B] count as a change at B, [null, A] do not, and
     * [A, null] do. On a change, the device's builders are sent one by one in their buffered
     * order.
     */
    private static boolean sendIfChanged(String key, List<StompMessageBuilder> stompMessageBuilderList) {
        String preSite = stompMessageBuilderList.get(0).getSiteId();
        boolean changeHandle = false;
        for (StompMessageBuilder stompBuilder : stompMessageBuilderList) {
            if (!StringUtil.isEmpty(preSite) && !Objects.equals(preSite, stompBuilder.getSiteId())) {
                changeHandle = true;
                break;
            }
            preSite = stompBuilder.getSiteId();
        }
        if (changeHandle) {
            for (StompMessageBuilder stompMessageBuilder : stompMessageBuilderList) {
                log.debug("stomp...changeHandle {}", key);
                StompMessageSender.send(stompMessageBuilder);
            }
            return true;
        }
        return false;
    }

    /**
     * PENDING_DEVICE data joins the shared pending list whatever its site. DEVICE_LIST data with a
     * site is grouped under that site. Everything else, including DEVICE_LIST without a site and
     * caller-chosen types, is sent right away, before the batched messages.
     */
    private static void collectStompMessages(List<StompMessageBuilder> stompMessageBuilderList, List<DeviceWO> pendingWoList, Map<String, List<DeviceWO>> siteWoMap) {
        for (StompMessageBuilder stompBuilder : stompMessageBuilderList) {
            if (Objects.equals(stompBuilder.getType(), StompMessageTypeEnum.PENDING_DEVICE)) {
                pendingWoList.addAll((List<DeviceWO>) stompBuilder.getData());
                continue;
            }
            if (Objects.equals(stompBuilder.getType(), StompMessageTypeEnum.DEVICE_LIST)) {
                if (!StringUtil.isEmpty(stompBuilder.getSiteId())) {
                    // Creates the per-site list on first use, so deltas from several devices for
                    // the same site share one list.
                    if (CollectionUtils.isEmpty(siteWoMap.get(stompBuilder.getSiteId()))) {
                        siteWoMap.put(stompBuilder.getSiteId(), new ArrayList<>());
                    }
                    siteWoMap.get(stompBuilder.getSiteId()).addAll((List<DeviceWO>) stompBuilder.getData());
                    continue;
                }
            }

            // 其他类型的消息直接发送
            StompMessageSender.send(stompBuilder);
        }
    }

    /**
     * Nothing is queued when the factory returns no DeviceWO. An empty site or "PENDING-SITE"
     * routes the delta to the siteless PENDING_DEVICE message; any other site goes to that site's
     * DEVICE_LIST.
     */
    public static void updateDeviceStatus(String deviceId, DeviceTypeEnum deviceTypeEnum, DeviceStatusEnum deviceStatusEnum, String siteId) {
        DeviceWO deviceWO = DeviceWoFactory.createDeviceWO(deviceTypeEnum, deviceId);
        if (deviceWO == null) {
            return;
        }
        deviceWO.setStatus(deviceStatusEnum.getValue());
        deviceWO.setStatusCategory(deviceStatusEnum.getCategory().getCode());
        deviceWO.setOperation(OperationType.UPDATE.getValue());
        // The active flag is taken from the license cache when the delta is built, not when it is
        // sent.
        deviceWO.setActive(DeviceLicenseCache.isLicenseActiveForDevice(deviceId));
        if (StringUtil.isEmpty(siteId) || Objects.equals(siteId, "PENDING-SITE")) {
            addStompMessage(deviceId, StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE, Lists.newArrayList(deviceWO)));
            return;
        }
        addStompMessage(deviceId, StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, siteId, Lists.newArrayList(deviceWO)));
    }

    /**
     * Same routing as updateDeviceStatus, but only the active flag is carried, so a merge into an
     * earlier UPDATE changes only that field.
     */
    public static void updateDeviceActive(String deviceId, DeviceTypeEnum deviceTypeEnum, boolean active, String siteId) {
        DeviceWO deviceWO = DeviceWoFactory.createDeviceWO(deviceTypeEnum, deviceId);
        if (deviceWO == null) {
            return;
        }
        deviceWO.setActive(active);
        deviceWO.setOperation(OperationType.UPDATE.getValue());
        if (StringUtil.isEmpty(siteId) || Objects.equals(siteId, "PENDING-SITE")) {
            addStompMessage(deviceId, StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE, Lists.newArrayList(deviceWO)));
            return;
        }
        addStompMessage(deviceId, StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, siteId, Lists.newArrayList(deviceWO)));
    }

    /**
     * EDIT is not UPDATE, so appendDeviceWo never folds this delta into another. If smte is
     * neither PENDING_DEVICE nor DEVICE_LIST, collectStompMessages sends it on its own.
     */
    public static void updateDeviceOperation(String deviceId, DeviceTypeEnum deviceTypeEnum, String siteId, StompMessageTypeEnum smte) {
        DeviceWO deviceWO = DeviceWoFactory.createDeviceWO(deviceTypeEnum, deviceId);
        if (deviceWO == null) {
            return;
        }
        deviceWO.setOperation(OperationType.EDIT.getValue());
        if (StringUtil.isEmpty(siteId) || Objects.equals(siteId, "PENDING-SITE")) {
            addStompMessage(deviceId, StompMessageBuilder.build(smte, Lists.newArrayList(deviceWO)));
            return;
        }
        addStompMessage(deviceId, StompMessageBuilder.build(smte, siteId, Lists.newArrayList(deviceWO)));
    }

    /**
     * 将inactiveMacList中的设备状态更新为离线。
     *
     * @param inactiveMacList inactive的mac列表
     * @param deviceTypeEnum  设备类型
     * @param siteId          当前site
     */
    public static void updateOfflineDevices(List<String> inactiveMacList, DeviceTypeEnum deviceTypeEnum, String siteId) {
        // Every delta here goes to DEVICE_LIST under the given siteId, with no pending-site check,
        // and each MAC is used as the buffering key.
        if (CollectionUtils.isEmpty(inactiveMacList)) {
            return;
        }
        for (String s : inactiveMacList) {
            DeviceWO deviceWO = DeviceWoFactory.createDeviceWO(deviceTypeEnum, s);
            if (deviceWO == null) {
                return;
            }
            deviceWO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            deviceWO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
            deviceWO.setOperation(OperationType.UPDATE.getValue());
            addStompMessage(s,
                StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, siteId, Lists.newArrayList(deviceWO)));
        }
    }

    /**
     * stomp 推送地图上设备坐标全部清空的stompMessage。
     *
     * @param deviceIdList device id list
     * @param siteId       site id
     */
    public static void clearDeviceLocations(List<String> deviceIdList, String siteId) {
        // Builds a DeviceWO directly rather than through the factory. The location comes from
        // LocationVO.fromDO(null) and is buffered per device as an UPDATE.
        for (String deviceId : deviceIdList) {
            DeviceWO deviceWO = new DeviceWO(deviceId);
            deviceWO.setLocation(LocationVO.fromDO(null));
            deviceWO.setOperation(OperationType.UPDATE.getValue());
            addStompMessage(deviceId,
                StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, siteId, Lists.newArrayList(deviceWO)));
        }
    }

    public static void updateDeviceLocation(String siteId, DeviceDO deviceDO) {
        DeviceWO deviceWO = new DeviceWO(deviceDO.getMac());
        deviceWO.setOperation(OperationType.UPDATE.getValue());
        deviceWO.setLocation(LocationVO.fromDO(deviceDO.getLocation()));
        log.debug("stomp after update map location {}", deviceWO);
        // Buffered under the device's MAC, so it can fold into other UPDATE deltas queued under
        // that same key and site.
        addStompMessage(deviceDO.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, siteId, Lists.newArrayList(deviceWO)));
    }

    /**
     * 修改设备adopting状态下的信息。
     *
     * @param deviceId   设备id
     * @param deviceType 设备类型
     * @param dse        设备状态
     * @param siteId     设备站点
     * @param failType   adopting失败的原因
     */
    public static void updateAdoptingDevice(String deviceId, DeviceTypeEnum deviceType, DeviceStatusEnum dse, String siteId, Integer failType) {
        DeviceWO deviceWO = DeviceWoFactory.createDeviceWO(deviceType, deviceId);
        if (deviceWO == null) {
            return;
        }
        // Unlike the other helpers, this one also writes the site and the adopt failure type into
        // the delta, so a later merge carries both.
        deviceWO.setSite(siteId);
        deviceWO.setStatus(dse.getValue());
        deviceWO.setStatusCategory(dse.getCategory().getCode());
        deviceWO.setOperation(OperationType.UPDATE.getValue());
        deviceWO.setAdoptFailType(failType);

        if (StringUtil.isEmpty(siteId) || Objects.equals(siteId, "PENDING-SITE")) {
            addStompMessage(deviceId, StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE, Lists.newArrayList(deviceWO)));
            return;
        }
        addStompMessage(deviceId, StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, siteId, Lists.newArrayList(deviceWO)));
    }
}

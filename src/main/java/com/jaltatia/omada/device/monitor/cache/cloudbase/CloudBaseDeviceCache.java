/*
 * Holds, in static state, the devices gathered during a refresh session: devices keyed by the mac
 * given to putDevice, plus a keyless pending list. beginSession opens a session (state 1) unless a
 * state-1 session has not yet timed out against 500, optionally clearing both collections. Callers
 * then put, update or remove devices, and expireDevices ends the session (state 2), marking
 * devices still at status 1 or 2 as -53103. containsDevice checks map keys, while containsMac,
 * getDeviceByMac and resolveDeviceName scan values and compare each device's own mac field.
 */
package com.jaltatia.omada.device.monitor.cache.cloudbase;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 云基座纳管设备管理缓存
 *
 */
public class CloudBaseDeviceCache {
    private static final Logger logger = LoggerFactory.getLogger(CloudBaseDeviceCache.class);

    private CloudBaseDeviceCache() {
    }

    /**
     * Replaced on each successful beginSession; isCurrentSession compares against it.
     */
    private static String sessionKey = "";
    /**
     * Takes 0 at start, 1 after beginSession and 2 after expireDevices.
     */
    private static Integer sessionState = 0;
    /**
     * Epoch milliseconds of the last successful beginSession, used with state 1 for the timeout
     * check.
     */
    private static Long sessionStartTime = 0L;
    /**
     * The key is the mac passed to putDevice; updateDevice can later give the stored device a
     * different mac field than its key.
     */
    private static ConcurrentHashMap<String, CloudBaseDeviceBO> devicesByMac = new ConcurrentHashMap<>();
    /**
     * Cleared only by beginSession without refreshLicenseStatus; getAllDevices includes these, but
     * no mac lookup searches them.
     */
    private static List<CloudBaseDeviceBO> pendingDevices = new ArrayList<>(8);
    /**
     * Number of devices the controller manages, and the number a restore asks for.
     */
    private static int deviceNum = 0;
    private static int requiredDeviceScale = 0;

    public static void addPendingDevice(CloudBaseDeviceBO device) {
        pendingDevices.add(device);
    }

    public static void putDevice(String mac, CloudBaseDeviceBO device) {
        devicesByMac.put(mac, device);
    }

    /**
     * Copies five fields onto the cached object in place; a mac not in the map is ignored rather
     * than added.
     */
    public static void updateDevice(String mac, CloudBaseDeviceBO device) {
        CloudBaseDeviceBO tgt = devicesByMac.get(mac);
        if (tgt == null) {
            return;
        }

        // 当前只更新5个字段: status/mac/type/model/hwVersion
        tgt.setStatus(device.getStatus());
        tgt.setMac(device.getMac());
        tgt.setDeviceType(device.getDeviceType());
        tgt.setDeviceModel(device.getDeviceModel());
        tgt.setDeviceHwVer(device.getDeviceHwVer());
        // Puts back the same instance the map already holds for this key.
        devicesByMac.put(mac, tgt);
    }

    public static CloudBaseDeviceBO removeDevice(String mac) {
        // A mac that StringUtil counts as empty returns null without touching the map.
        if (StringUtil.isEmpty(mac)) {
            return null;
        }

        return devicesByMac.remove(mac);
    }

    /**
     * 判断传入mac对应设备是否在列表中
     * @param mac 设备mac
     * @return boolean
     */
    public static boolean containsDevice(String mac) {
        return devicesByMac.containsKey(mac);
    }

    /**
     * 更新指定设备状态
     * @param mac 设备mac
     * @param status 状态
     */
    public static void setDeviceStatus(String mac, Integer status) {
        CloudBaseDeviceBO device = devicesByMac.get(mac);
        if (device == null) {
            return;
        }
        device.setStatus(status);
        devicesByMac.put(mac, device);
    }

    /**
     * 会话进行中时, 将状态为1或2的设备置为-53103, 并结束会话
     */
    public static void expireDevices() {
        // Does nothing, including leaving the state as it is, unless a session is in state 1.
        if (!Objects.equals(sessionState, 1)) {
            return;
        }
        for (Map.Entry<String, CloudBaseDeviceBO> entry : devicesByMac.entrySet()) {
            CloudBaseDeviceBO device = entry.getValue();
            // Because && binds tighter than ||, a device is skipped when null or when its status
            // is neither 1 nor 2; for example status 3 is left alone and status 2 becomes -53103.
            if (device == null
                || !Objects.equals(device.getStatus(), 1)
                && !Objects.equals(device.getStatus(), 2)) {
                continue;
            }

            device.setStatus(-53103);
        }
        // Set even if no device changed, so isRefreshing turns false and beginSession can start
        // again at once.
        sessionState = 2;
    }

    /**
     * 根据mac找回设备名字
     *
     * @param mac 设备mac
     * @return 设备名字
     */
    public static String resolveDeviceName(String mac) {
        // Outside cloud base mode the mac comes back unchanged, without scanning.
        if (!OmadacType.isCloudBase()) {
            return mac;
        }
        for (Map.Entry<String, CloudBaseDeviceBO> entry : devicesByMac.entrySet()) {
            CloudBaseDeviceBO device = entry.getValue();
            if (device == null) {
                continue;
            }
            // The first device whose mac matches and has a non-empty name wins; with no such
            // device the mac itself is returned.
            if (Objects.equals(mac, device.getMac()) && !StringUtil.isEmpty(device.getName())) {
                return device.getName();
            }
        }
        return mac;
    }

    /**
     * 判断列表中是否有设备的mac与传入mac相同
     *
     * @param mac 设备mac
     * @return boolean
     */
    public static boolean containsMac(String mac) {
	// Linear scan over stored devices, matching their mac field instead of the map key.
	for (Map.Entry<String, CloudBaseDeviceBO> entry : devicesByMac.entrySet()) {
            CloudBaseDeviceBO device = entry.getValue();
            if (device == null) {
                continue;
            }

            if (Objects.equals(mac, device.getMac())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first map device whose mac field matches, or null.
     */
    public static CloudBaseDeviceBO getDeviceByMac(String mac) {
        for (Map.Entry<String, CloudBaseDeviceBO> entry : devicesByMac.entrySet()) {
            CloudBaseDeviceBO device = entry.getValue();
            if (device == null) {
                continue;
            }

            if (Objects.equals(mac, device.getMac())) {
                return device;
            }
        }

        return null;
    }

    public static boolean isRefreshing() {
        // A state-1 session past the timeout counts as not refreshing even though the state is
        // still 1.
        return Objects.equals(sessionState, 1) && !TimeUtil.isTimedOut(sessionStartTime, 500);
    }

    /**
     * 开启刷新会话, 已有未超时的会话时开启失败
     *
     * @param sessionKey          会话key
     * @param refreshLicenseStatus 为true时不清空现有设备缓存
     * @return true-开启成功 false-开启失败
     */
    public static boolean beginSession(String sessionKey, boolean refreshLicenseStatus) {
        // 当前会话进行中且未超时则不允许开启
        if (Objects.equals(sessionState, 1) && !TimeUtil.isTimedOut(sessionStartTime, 500)) {
            return false;
        }

        // With refreshLicenseStatus true the existing devices and pending list are kept, so the
        // new session updates them in place.
        if (!refreshLicenseStatus) {
            // 清空设备并重置缓存
            devicesByMac.clear();
            pendingDevices.clear();
        }

        // 记录会话信息
        sessionStartTime = System.currentTimeMillis();
        sessionState = 1;
        CloudBaseDeviceCache.sessionKey = sessionKey;

        return true;
    }

    /**
     * 判断传入的会话是否是当前会话
     *
     * @param sessionKey 会话key
     * @return boolean
     */
    public static boolean isCurrentSession(String sessionKey) {
        return Objects.equals(CloudBaseDeviceCache.sessionKey, sessionKey);
    }

    public static List<CloudBaseDeviceBO> getAllDevices() {
        // A new list: map values first, then pending devices; changing it leaves the cache alone,
        // though the device objects are shared.
        List<CloudBaseDeviceBO> retDevices = new ArrayList<>(CloudBaseDeviceCache.devicesByMac.values());
        retDevices.addAll(CloudBaseDeviceCache.pendingDevices);

        return retDevices;
    }

    public static Integer getSessionState() {
        return sessionState;
    }

    /**
     * Only stored here; nothing in this class reads it.
     */
    public static void updateDeviceNum(int num) {
        deviceNum = num;
    }

    public static void setRequiredDeviceScale(int scale) {
        requiredDeviceScale = scale;
    }
}

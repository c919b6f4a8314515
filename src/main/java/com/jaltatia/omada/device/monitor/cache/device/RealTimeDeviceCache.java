/*
 * Holds live device state in one static map keyed by MAC, shared by all code in the process. Plain
 * get, put, remove and clear go straight to the map. refreshAfterAdoptFail and relieveUpgrading
 * first take the lock DeviceLockManager returns for the MAC, so their read-then-change steps run
 * under that lock. relieveUpgrading also publishes the new status through DeviceWoStompPublisher
 * after changing it. updateAdoptInfo creates a device's adopt info on first use, then records the
 * site, model and managed flag on it.
 */
package com.jaltatia.omada.device.monitor.cache.device;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RunTimeAdoptInfo;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.lock.DeviceLockManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class RealTimeDeviceCache {
    /**
     * Only static members are used, so the private constructor blocks instances.
     */
    private RealTimeDeviceCache() {
    }

    /**
     * ConcurrentHashMap iterators are weakly consistent: entries added or removed during iteration
     * may or may not appear, and no ConcurrentModificationException is thrown.
     */
    public static Iterator<Map.Entry<String, RealTimeDevice>> iterator() {
        return realTimeDevices.entrySet().iterator();
    }

    private static final ConcurrentHashMap<String, RealTimeDevice> realTimeDevices = new ConcurrentHashMap<>();

    /**
     * Returns the live map itself, so a caller's changes go straight into the cache.
     */
    public static ConcurrentHashMap<String, RealTimeDevice> getRealTimeDevices() {
        return realTimeDevices;
    }

    public static RealTimeDevice getDevice(String mac) {
        return realTimeDevices.get(mac);
    }

    /**
     * Replaces any device already stored under the MAC; the result is always true.
     */
    public static boolean putDevice(String mac, RealTimeDevice realTimeDevice) {
        realTimeDevices.put(mac, realTimeDevice);
        return true;
    }

    public static boolean updateAdoptInfo(String mac, String siteId, String model, boolean managed) {
        RealTimeDevice realTimeDevice = realTimeDevices.get(mac);
        // An unknown MAC is logged and reported as false, with nothing created.
        if (realTimeDevice == null) {
            log.warn("Real time device {} not exist", mac);
            return false;
        }
        RunTimeAdoptInfo runTimeAdoptInfo = realTimeDevice.getAdoptInfo();
        if (runTimeAdoptInfo == null) {
            runTimeAdoptInfo = new RunTimeAdoptInfo();
            realTimeDevice.setAdoptInfo(runTimeAdoptInfo);
        }
        runTimeAdoptInfo.updateBeforeAdopt(siteId, model, managed);
        return true;
    }

    public static RealTimeDevice refreshAfterAdoptFail(String mac, int maxTryTimes) {
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = realTimeDevices.get(mac);
            if (realTimeDevice == null) {
                log.warn("Real time device {} not exist", mac);
                return null;
            }
            // Runs while the lock taken above is held.
            realTimeDevice.refreshAfterAdoptFailUnSafe(maxTryTimes);
            return realTimeDevice;
        } finally {
            lock.unlock();
        }
    }

    public static boolean relieveUpgrading(String mac) {
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDevice realTimeDevice = realTimeDevices.get(mac);
            if (realTimeDevice == null) {
                log.warn("Real time device {} not exist when relieveUpgrading", mac);
                return false;
            }
            // A device that is not upgrading counts as success: true is returned with no status
            // change and nothing published.
            if (!DeviceStatusEnum.UPGRADING.equals(realTimeDevice.getStatus())) {
                log.info("Real time device {} status is {}, no need relieveUpgrading", mac, realTimeDevice.getStatus());
                return true;
            }
            realTimeDevice.setConnectedAndIdleStatus();
            // The status is read after setConnectedAndIdleStatus, so the published value is the
            // new one.
            DeviceWoStompPublisher.updateDeviceStatus(mac, realTimeDevice.getType(),
                    realTimeDevice.getStatus(), realTimeDevice.getSite());
            return true;
        } finally {
            lock.unlock();
        }
    }

    public static void removeDevice(String mac) {
        realTimeDevices.remove(mac);
    }

    public static void clear() {
        realTimeDevices.clear();
    }
}

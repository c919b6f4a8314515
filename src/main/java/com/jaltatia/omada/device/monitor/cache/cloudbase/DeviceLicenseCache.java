/*
 * Keeps per-mac license flags (active and sendClear), a set of macs already checked for
 * auto-activation, and a license version, all in static state. Outside cloud base mode isActive is
 * true, getLicenseStatus ACTIVE and isSendClearDone false; for an unknown mac they give true,
 * UNCHECKED and true. Setters create entries on demand with computeIfAbsent, so setting one flag
 * leaves the other as a new DeviceLicenseBO holds it. isLicenseActiveForDevice uses isActive only
 * for connected or isolated devices outside PENDING-SITE.
 */
package com.jaltatia.omada.device.monitor.cache.cloudbase;

import com.jaltatia.omada.common.constant.ConnectionState;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.DeviceLicenseBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;

public class DeviceLicenseCache {
    private static final Logger logger = LoggerFactory.getLogger(DeviceLicenseCache.class);

    private DeviceLicenseCache() {
    }

    @Lazy
    private static ConcurrentHashMap<String, DeviceLicenseBO> licenses = new ConcurrentHashMap<>();

    /**
     * Volatile so a toggle from setAutoActive is seen by threads calling needsAutoActiveCheck.
     */
    private static volatile boolean autoActive;

    @Lazy
    private static Set<String> autoActiveCheckedMacs = new HashSet<>(32);

    /**
     * Null until setLicenseVersion is called.
     */
    private static volatile Integer licenseVersion;

    public static boolean isActive(String mac) {
        if (!OmadacType.isCloudBase()) {
            return true;
        }

        DeviceLicenseBO bo = licenses.get(mac);
        if (bo == null) {
            // 缓存未命中时默认可用
            return true;
        }
        // A known entry whose active flag is null or false gives false.
        return Boolean.TRUE.equals(bo.getActive());
    }

    public static LicenseStatus getLicenseStatus(String mac) {
        if (!OmadacType.isCloudBase()) {
            return LicenseStatus.ACTIVE;
        }

        DeviceLicenseBO bo = licenses.get(mac);
        // An entry created only by setSendClearDone has a null active flag and reports UNCHECKED
        // here, while isActive reports false for it.
        if (bo == null || bo.getActive() == null) {
            return LicenseStatus.UNCHECKED;
        }

        return bo.getActive() ? LicenseStatus.ACTIVE : LicenseStatus.UNACTIVE;
    }

    public static void setLicenseActive(String mac, boolean active) {
        // Creates the entry if missing, then sets only the active flag, leaving sendClear as it
        // was.
        licenses.computeIfAbsent(mac, (k) -> new DeviceLicenseBO())
            .setActive(active);
    }

    /**
     * 判断指定设备是否已完成清除下发
     *
     * @param mac mac
     * @return boolean
     */
    public static boolean isSendClearDone(String mac) {
        if (!OmadacType.isCloudBase()) {
            // Outside cloud base this returns false, unlike the true given for an unknown mac in
            // cloud base mode.
            return false;
        }

        DeviceLicenseBO bo = licenses.get(mac);
        if (bo == null) {
            // 缓存未命中时默认已发送
            return true;
        }
        return Boolean.TRUE.equals(bo.getSendClear());
    }

    public static void setSendClearDone(String mac, boolean sendClear) {
        logger.info("setSendClearDone for {} {}", mac, sendClear);
        licenses.computeIfAbsent(mac, (k) -> new DeviceLicenseBO())
            .setSendClear(sendClear);
    }

    public static void removeLicenses(Collection<String> macs) {
        // Macs with no entry are skipped.
        for (String mac : macs) {
            licenses.remove(mac);
        }
    }

    public static Set<String> getInactiveMacs() {
        Set<String> macs = new HashSet<>();
        for (Map.Entry<String, DeviceLicenseBO> entry : licenses.entrySet()) {
            // Includes entries whose active flag is null; macs never recorded are not returned.
            if (!Boolean.TRUE.equals(entry.getValue().getActive())) {
                macs.add(entry.getKey());
            }
        }
        return macs;
    }

    public static Boolean isLicenseActiveForDevice(String mac) {
        if (!OmadacType.isCloudBase()) {
            // 非云基座模式总是可用
            return true;
        }

        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            // 设备不在缓存中时, 默认返回可用(缓存未命中按可用处理)
            return true;
        }

        // For example, a connected device at any site other than PENDING-SITE gets isActive(mac);
        // a device in any other state, or in PENDING-SITE, gets true.
        if ((Objects.equals(ConnectionState.CONNECTED.getCode(), device.getCategoryStatusInt())
                || Objects.equals(ConnectionState.ISOLATED.getCode(), device.getCategoryStatusInt()))
                && !Objects.equals("PENDING-SITE", device.getSite())) {
            return isActive(mac);
        }

        return true;
    }

    /**
     * 设置是否使用自动激活许可证功能
     *
     * @param active 是否使用自动激活功能
     */
    public static void setAutoActive(boolean active) {
        logger.info("setAutoActive {}", active);
        autoActive = active;
        // Clearing on disable means every device is checked again once auto-activation is turned
        // back on.
        if (!active) {
            autoActiveCheckedMacs.clear();
        }
    }

    /**
     * 查询指定设备mac是否需要进行自动激活检查.<br>
     * 未开启自动激活或者该设备已经检查过了, 则不需要再次检查
     *
     * @param mac 设备mac
     * @return boolean
     */
    public static boolean needsAutoActiveCheck(String mac) {
        // Always false while auto-activation is off.
        return autoActive && !autoActiveCheckedMacs.contains(mac);
    }

    /**
     * 将指定设备记录为已完成自动激活检查
     *
     * @param mac 设备mac
     */
    public static void addAutoActiveCheckedMac(String mac) {
        // Marks made while disabled are dropped, so the set stays empty.
        if (!autoActive) {
            return;
        }
        logger.info("addAutoActiveCheckedMac {}", mac);
        autoActiveCheckedMacs.add(mac);
    }

    public static Integer getLicenseVersion() {
        return licenseVersion;
    }

    public static void setLicenseVersion(Integer licenseVersion) {
        DeviceLicenseCache.licenseVersion = licenseVersion;
    }
}

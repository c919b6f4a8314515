/*
 * Answers queries about the devices held in RealTimeDeviceCache, and writes a few per-device
 * fields back into those cached objects. Many methods walk every cached entry, filter by site,
 * device type and status, and collect counts, macs or devices. Others look up one device by mac
 * and return a default, which varies by method, when it is not cached. Site handling differs: the
 * counting methods treat a null site as any site, while the site lookups return an empty result
 * for an empty site. getDeviceName alone falls back to the DeviceRepository from the Spring
 * context, and setConnectedHop alone takes the per-mac lock from DeviceLockManager.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.ComponentInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.springframework.util.CollectionUtils;

public class DeviceQueries {

    /**
     * Counts adopting devices of any type on any site. It has no notInDb condition, unlike the
     * two-argument overload, so it can be larger than the sum of the typed counts.
     */
    public static long countAdopting() {
        long count = 0;
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (device.isAdopting()) {
                count++;
            }
        }
        return count;
    }

    public static long countAdopting(DeviceTypeEnum type) {
        // A null site means any site in the two-argument count.
        return countAdopting(null, type);
    }

    public static long countAdopting(String site, DeviceTypeEnum type) {
        long count = 0;
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            // All four conditions must hold. notInDb must be exactly TRUE, so a null flag counts
            // as false, and a site of null matches every site. Example: an adopting AP with
            // notInDb TRUE on site "S" counts for (null, AP) and ("S", AP) but not for ("T", AP).
            if (Boolean.TRUE.equals(device.getNotInDb()) && Objects.equals(type, device.getType()) && device.isAdopting() && (site == null || Objects.equals(site, device.getSite()))) {
                count++;
            }
        }
        return count;
    }

    public static long countConnectedBySite(String site) {
        long count = 0;
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            // A null site counts connected devices on every site. An empty string matches only
            // devices whose site is exactly empty, unlike the site lookups below, which return
            // nothing for an empty site. Only isConnected() counts here, while getConnectedDevices
            // also accepts a missed heartbeat.
            if ((site == null || Objects.equals(site, device.getSite())) && device.isConnected()) {
                count++;
            }
        }
        return count;
    }

    public static DeviceStatusEnum getStatus(String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            return null;
        }
        return device.getStatus();
    }

    /**
     * Builds a three-entry map of the mac, the status value and its category code. It returns null
     * when the mac is not cached or the cached status is null.
     */
    public static Map getDeviceSummary(String mac) {
        DeviceStatusEnum status = getStatus(mac);
        if (status == null) {
            return null;
        }
        Map deviceSummary = new HashMap(4);
        deviceSummary.put("mac", mac);
        deviceSummary.put("status", status.getValue());
        deviceSummary.put("statusCategory", status.getCategory().getCode());
        return deviceSummary;
    }

    public static Set<String> getConnectedApMacsBySite(String site) {
        Set<String> result = new HashSet<>();
        // An empty site yields an empty set before the cache is walked.
        if (StringUtil.isEmpty(site)) {
            return result;
        }
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            // Non-AP entries are skipped first. An AP is kept only if it is connected and
            // site.equals matches, so a device with a null site never matches.
            if (!DeviceTypeEnum.AP.equals(device.getType())) {
                continue;
            }
            if (device.isConnected() && site.equals(device.getSite())) {
                result.add(device.getMac());
            }
        }
        return result;
    }

    public static Set<String> getMacsBySite(String site) {
        Set<String> result = new HashSet<>();
        if (StringUtil.isEmpty(site)) {
            return result;
        }
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            if (site.equals(device.getSite())) {
                result.add(device.getMac());
            }
        }
        return result;
    }

    public static Map<String, DeviceTypeEnum> getConnectedMacTypesBySite(String site) {
        Map<String, DeviceTypeEnum> macTypeMap = new HashMap<>(16);
        Collection<RealTimeDevice> devices = RealTimeDeviceCache.getRealTimeDevices().values();
        for (RealTimeDevice device : devices) {
            // site must be non-null, since site.equals is called on it without a check. A device
            // counts if it is connected or has missed a heartbeat, a wider test than isConnected.
            if (site.equals(device.getSite()) && device.isConnectedOrHeartbeatMissed()) {
                macTypeMap.put(device.getMac(), device.getType());
            }
        }
        return macTypeMap;
    }

    public static List<RealTimeDevice> getConnectedDevices() {
        List<RealTimeDevice> connecteds = new ArrayList<>(100);
        Collection<RealTimeDevice> devices = RealTimeDeviceCache.getRealTimeDevices().values();
        for (RealTimeDevice device : devices) {
            // Takes devices on every site that are connected or have missed a heartbeat.
            if (device.isConnectedOrHeartbeatMissed()) {
                connecteds.add(device);
            }
        }
        return connecteds;
    }

    public static Set<RealTimeDevice> getPendingDevices() {
        Set<RealTimeDevice> devices = new HashSet<>(16);
        for (RealTimeDevice realTimeDevice : RealTimeDeviceCache.getRealTimeDevices().values()) {
            // Both PENDING and PENDING_WIRELESS count. ADOPTING_WIRELESS and
            // ADOPT_FAILED_WIRELESS, which matchesApSiteParent accepts, do not.
            if (DeviceStatusEnum.PENDING.equals(realTimeDevice.getStatus()) || DeviceStatusEnum.PENDING_WIRELESS.equals(realTimeDevice.getStatus())) {
                devices.add(realTimeDevice);
            }
        }
        return devices;
    }

    public static String getSiteOfManagedAp(String mac) {
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        // Only a cached AP that is not a discovery entry yields its site. A missing mac, a
        // discovered AP or any other device type gives null.
        if (realTimeDevice != null && !realTimeDevice.isDiscovery() && Objects.equals(realTimeDevice.getType(), DeviceTypeEnum.AP)) {
            return realTimeDevice.getSite();
        }
        return null;
    }

    public static String getDisplayName(String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            return null;
        }
        // An empty name falls back to the mac, so a cached device without a name shows its mac.
        return StringUtil.isEmpty(device.getName()) ? device.getMac() : device.getName();
    }

    public static String getDeviceName(String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        // A cached device is answered from the cache even when its name is empty, giving null
        // without consulting the repository. Only an uncached mac reaches the repository lookup.
        if (device != null) {
            return StringUtil.isEmpty(device.getName()) ? null : device.getName();
        }
        // The repository is fetched from the Spring context on each call, since this class holds
        // no fields.
        DeviceRepository deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
        DeviceDO deviceDO = deviceRepository.findByMac(mac);
        if (deviceDO != null) {
            return StringUtil.isEmpty(deviceDO.getName()) ? null : deviceDO.getName();
        }
        return null;
    }

    public static List<RealTimeDevice> getDevicesBySite(String site) {
        List<RealTimeDevice> result = new ArrayList<>();
        // An empty site gives an empty list. isSiteIdle relies on this to treat such a site as
        // idle.
        if (StringUtil.isEmpty(site)) {
            return result;
        }
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            if (site.equals(device.getSite())) {
                result.add(device);
            }
        }
        return result;
    }

    public static String getSite(String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            return null;
        }
        return device.getSite();
    }

    public static boolean hasNoOfflineAp(String site) {
        if (StringUtil.isEmpty(site)) {
            return true;
        }
        // Stops at the first AP of the site that is DISCONNECTED or DISCONNECTED_MIGRATING and
        // returns false. An empty site, or a site with no APs, returns true.
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            if (!DeviceTypeEnum.AP.equals(device.getType()) || !site.equals(device.getSite())) {
                continue;
            }
            if (DeviceStatusEnum.DISCONNECTED.equals(device.getStatus()) || DeviceStatusEnum.DISCONNECTED_MIGRATING.equals(device.getStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the macs of devices in MANAGED_BY_OTHERS status, on any site.
     */
    public static Set<String> getSpecialStatusMacs() {
        Set<String> result = new HashSet<>();

        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            if (Objects.equals(device.getStatus(), DeviceStatusEnum.MANAGED_BY_OTHERS)) {
                result.add(device.getMac());
            }
        }
        return result;
    }

    /**
     * Macs of the cached APs that are isolated, the candidates for a mesh failover.
     */
    public static Set<String> getFailoverCandidates() {
        Set<String> result = new HashSet<>();

        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            if (Objects.equals(device.getType(), DeviceTypeEnum.AP) && device.isIsolated()) {
                result.add(device.getMac());
            }
        }
        return result;
    }

    public static Set<String> getApMacsByPendingSiteAndParent(String pendingSite, String parent) {
        Set<String> result = new HashSet<>();

        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            // The type check runs first and && short-circuits, so the cast to RealTimeAp is
            // attempted only for entries typed AP.
            if (Objects.equals(device.getType(), DeviceTypeEnum.AP) && matchesApSiteParent(pendingSite, parent, (RealTimeAp) device)) {
                result.add(device.getMac());
            }
        }
        return result;
    }

    public static boolean matchesApSiteParent(String pendingSite, String parent, RealTimeAp ap) {
        // Each non-empty filter must match, an empty pendingSite or parent skips that filter, and
        // the status must be one of three wireless states. Example: pendingSite "A", an empty
        // parent, pending sites {"A","B"} and status ADOPTING_WIRELESS match, while status PENDING
        // does not.
        if (!StringUtil.isEmpty(pendingSite) && (CollectionUtils.isEmpty(ap.getWirelessPendingSite()) || !ap.getWirelessPendingSite().contains(pendingSite))) {
            return false;
        }
        // The parent is looked up among the keys of the candidate parent map, not its values.
        if (!StringUtil.isEmpty(parent) && (CollectionUtils.isEmpty(ap.getCandidateParentMap()) || !ap.getCandidateParentMap().containsKey(parent))) {
            return false;
        }
        if (!Objects.equals(ap.getStatus(), DeviceStatusEnum.PENDING_WIRELESS) && !Objects.equals(ap.getStatus(), DeviceStatusEnum.ADOPT_FAILED_WIRELESS) && !Objects.equals(ap.getStatus(), DeviceStatusEnum.ADOPTING_WIRELESS)) {
            return false;
        }
        return true;
    }

    public static List<String> getBssids(String mac) {
        List<String> result = new ArrayList<>();

        // mac must be uncached or belong to an AP entry, since the cached device is cast to
        // RealTimeAp without a type check.
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap == null || CollectionUtils.isEmpty(ap.getBssids())) {
            return result;
        }
        // The bssids are copied into a new list, so callers can change the result without altering
        // the AP's own list.
        for (String bssid : ap.getBssids()) {
            result.add(bssid);
        }
        return result;
    }

    public static boolean isWirelessLinked(String mac) {
        // Uses the same unchecked cast as getBssids, and an uncached mac gives false.
        RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (ap == null) {
            return false;
        }
        return ap.getWirelessLinked();
    }

    public static Map getApCountsBySite(String site) {
        Map countsMap = new HashMap(4);
        // An empty site returns a map with no keys rather than zero counts, so callers must handle
        // missing entries.
        if (StringUtil.isEmpty(site)) {
            return countsMap;
        }
        Iterator<Map.Entry<String, RealTimeDevice>> iterator = RealTimeDeviceCache.iterator();
        RealTimeDevice device = null;
        int connectedApNum = 0;
        int isolatedApNum = 0;
        while (iterator.hasNext()) {
            device = iterator.next().getValue();
            if (null == device) {
                continue;
            }
            if (!DeviceTypeEnum.AP.equals(device.getType())) {
                continue;
            }
            if (site.equals(device.getSite())) {
                // The else-if keeps a connected AP out of the isolated count. Example: two
                // connected APs and one isolated AP give connectedApNum 2 and isolatedApNum 1. An
                // AP that is neither adds to neither count.
                if (device.isConnected()) {
                    connectedApNum++;
                } else if (device.isIsolated()) {
                    isolatedApNum++;
                }
            }
        }
        countsMap.put("connectedApNum", connectedApNum);
        countsMap.put("isolatedApNum", isolatedApNum);
        return countsMap;
    }

    public static boolean isManageCompatible(String mac) {
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            // An uncached mac is treated as compatible.
            return true;
        }
        return device.manageCompatible();
    }

    /**
     * getComponentCount builds on this lookup.
     */
    public static ComponentInfo getComponentInfo(String mac) {
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice == null) {
            return null;
        }
        return realTimeDevice.getComponentInfo();
    }

    public static Integer getComponentCount(String mac, GatewayComponent component) {
        ComponentInfo componentInfo = getComponentInfo(mac);
        // Returns 0 when the device, its component info, its component map or the component name
        // key is missing. A key present with a null value returns null.
        if (componentInfo != null && componentInfo.getRealComponents() != null && componentInfo.getRealComponents().containsKey(component.getName())) {
            return componentInfo.getRealComponents().get(component.getName());
        }
        return 0;
    }

    public static Map<String, Integer> getRealComponents(String mac) {
        if (StringUtil.isEmpty(mac)) {
            return null;
        }
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            return null;
        }
        if (device.getComponentInfo() == null) {
            return null;
        }
        return device.getComponentInfo().getRealComponents();
    }

    public static Integer getRealComponentCount(String mac, String componentTypeName) {
        // Unlike getComponentCount, each missing step here returns null rather than 0, and the
        // component is named by a plain string.
        if (StringUtil.isEmpty(mac)) {
            return null;
        }
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            return null;
        }
        if (device.getComponentInfo() == null) {
            return null;
        }
        if (device.getComponentInfo().getRealComponents() == null) {
            return null;
        }
        return device.getComponentInfo().getRealComponents().get(componentTypeName);
    }

    public static void setRealComponents(String mac, Map<String, Integer> realComponents) {
        // A null or empty map is ignored, so this cannot clear components already recorded.
        // Otherwise the device's ComponentInfo is replaced by a new one built only from
        // realComponents.
        if (CollectionUtils.isEmpty(realComponents)) {
            return;
        }
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        if (device == null) {
            return;
        }
        device.setComponentInfo(new ComponentInfo(realComponents));
    }

    public static void setConnectedHop(String mac, Integer hop) {
        // The per-mac lock serializes this write with other holders of the same lock. The finally
        // block releases it on every exit, including the early return for an uncached mac. The
        // same RealTimeAp cast applies.
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (realTimeAp == null) {
                return;
            }
            realTimeAp.setConnectedHop(hop);
        } finally {
            lock.unlock();
        }
    }

    public static int getConnectedHop(String mac) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        // Reads without the lock that setConnectedHop takes. An uncached mac and a stored hop of 0
        // both give 0.
        if (realTimeAp == null || realTimeAp.getConnectedHop() == 0) {
            return 0;
        }
        return realTimeAp.getConnectedHop();
    }

    /**
     * True when no AP of the site is provisioning, configuring or upgrading, so that a scheduled
     * job may send its settings.
     */
    public static boolean isSiteIdle(String site) {
        // Reuses getDevicesBySite, so an empty site yields no devices and counts as idle. The
        // first AP found provisioning, configuring or upgrading ends the loop with false.
        for (RealTimeDevice device : getDevicesBySite(site)) {
            if (DeviceTypeEnum.AP.equals(device.getType())
                    && (DeviceStatusEnum.PROVISIONING.equals(device.getStatus())
                    || DeviceStatusEnum.CONFIGURING.equals(device.getStatus())
                    || DeviceStatusEnum.UPGRADING.equals(device.getStatus()))) {
                return false;
            }
        }
        return true;
    }
}

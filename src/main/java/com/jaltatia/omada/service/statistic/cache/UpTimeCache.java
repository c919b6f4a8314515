/*
 * Resolves a device's uptime from its inform message and remembers the last good value per MAC, so
 * a broken message falls back to that value instead of failing. One map serves switches, access
 * points and gateways alike, so the three resolve methods share an entry whenever they see the
 * same MAC. evictUpTime drops that entry.
 */
package com.jaltatia.omada.service.statistic.cache;

import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.inform.eap.EapInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.osw.OswInformDeviceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UpTimeCache {
    private static final Logger logger = LoggerFactory.getLogger(UpTimeCache.class);

    private static final CacheMap<String,Long> uptimeCache;

    static {
        uptimeCache = CacheFactory.createMap(64);
    }

    public static void evictUpTime(String mac) {
        uptimeCache.remove(mac);
    }

    public static long resolveOswUpTime(final OswInformDeviceInfo deviceInfo, final String switchMac) {
        // in case inform info is broken
        final Long lastUpTime = uptimeCache.get(switchMac);

        // The cached value is read before any check, so even a null deviceInfo yields the last
        // uptime, or 0 if none was ever stored.
        if (deviceInfo == null) {
            return lastUpTime == null ? 0L : lastUpTime;
        }

        // A message with no uptime is logged and answered from the cache without overwriting it:
        // with 3600 cached the call returns 3600, and with nothing cached it returns 0.
        if (deviceInfo.getUpTime() == null) {
            logger.warn("Invalid inform msg of switch {}, invalid deviceInfo {},replace with last uptime", switchMac, deviceInfo);
            return lastUpTime == null ? 0L : lastUpTime;
        }

        // Only a present uptime string replaces the cached value; whatever StringUtil.toLong
        // returns for it is stored and returned.
        final long upTime = StringUtil.toLong(deviceInfo.getUpTime());
        uptimeCache.put(switchMac, upTime);

        return upTime;
    }

    /**
     * Same fallback rules as resolveOswUpTime, for access points.
     */
    public static long resolveEapUpTime(final EapInformDeviceInfo deviceInfo, final String apMac) {
        // in case inform info is broken
        final Long lastUpTime = uptimeCache.get(apMac);

        if (deviceInfo == null) {
            return lastUpTime == null ? 0L : lastUpTime;
        }

        if (deviceInfo.getUpTime() == null) {
            logger.warn("Invalid inform msg of eap {}, invalid deviceInfo {},replace with last uptime", apMac, deviceInfo);
            return lastUpTime == null ? 0L : lastUpTime;
        }

        final long upTime = StringUtil.toLong(deviceInfo.getUpTime());
        uptimeCache.put(apMac, upTime);

        return upTime;
    }


    /**
     * Same fallback rules as resolveOswUpTime, for gateways.
     */
    public static long resolveOsgUpTime(final OsgInformDeviceInfo deviceInfo, final String routerMac) {
        // in case inform info is broken
        final Long lastUpTime = uptimeCache.get(routerMac);

        if (deviceInfo == null) {
            return lastUpTime == null ? 0L : lastUpTime;
        }

        if (deviceInfo.getUpTime() == null) {
            logger.warn("Invalid inform msg of gateway {}, invalid deviceInfo {},replace with last uptime", routerMac, deviceInfo);
            return lastUpTime == null ? 0L : lastUpTime;
        }

        final long upTime = StringUtil.toLong(deviceInfo.getUpTime());
        uptimeCache.put(routerMac, upTime);

        return upTime;
    }


    private UpTimeCache() {
    }
}

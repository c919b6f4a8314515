/*
 * Keeps the latest IPsec VPN status of each device in one static map keyed by device id. put turns
 * each message object into a DTO and replaces the device's entry, get reads it back, and remove
 * and clear drop entries; the class has no instances.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg.vpn;

import com.jaltatia.omada.device.message.manage.inform.osg.OsgVpnIpSec;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnIpSecDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;

public class OsgVpnIpSecCacheManager {

    private OsgVpnIpSecCacheManager() {

    }

    /**
     * ConcurrentHashMap lets put, get and remove run from different threads without extra locking;
     * a null device id or cache would throw.
     */
    private static final Map<String, OsgVpnIpSecCache> caches = new ConcurrentHashMap<>(16);

    /**
     * Puts osgVpnIpsecs.
     *
     * @param deviceId     device mac.
     * @param osgVpnIpSecs a {@link java.util.List} of OsgVpnIpSec.
     */
    public static void put(String deviceId, List<OsgVpnIpSec> osgVpnIpSecs) {
        List<OsgVpnIpSecDTO> ipSecDTOS = new ArrayList<>(osgVpnIpSecs.size());
        for (OsgVpnIpSec osgVpnIpSec : osgVpnIpSecs) {
            OsgVpnIpSecDTO osgVpnIpSecDTO = new OsgVpnIpSecDTO();
            // Copies properties that match by name and type, so message fields the DTO lacks are
            // dropped.
            BeanUtils.copyProperties(osgVpnIpSec, osgVpnIpSecDTO);
            ipSecDTOS.add(osgVpnIpSecDTO);
        }
        OsgVpnIpSecCache cache = new OsgVpnIpSecCache(ipSecDTOS);
        // Replaces the device's whole list rather than merging; an empty input stores an empty
        // list.
        caches.put(deviceId, cache);
    }

    /**
     * Returns OsgVpn IpSecs.
     *
     * @param deviceId device mac.
     * @return a {@link java.util.List} of OsgVpnIpSecDTO.
     */
    public static List<OsgVpnIpSecDTO> get(String deviceId) {
        OsgVpnIpSecCache osgVpnIpSecCache = caches.get(deviceId);
        if (osgVpnIpSecCache == null) {
            // An unknown device yields an immutable empty list, never null.
            return Collections.emptyList();
        }
        return osgVpnIpSecCache.getItems();
    }

    /**
     * Removes osgVpnIpSecs.
     *
     * @param deviceId device mac.
     */
    public static void remove(String deviceId) {
        caches.remove(deviceId);
    }

    /**
     * Clears cache.
     */
    public static void clear() {
        caches.clear();
    }
}

/*
 * Static helpers over the cached devices of a site. getApMacs reduces one site's devices to the
 * MACs of those typed as AP.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;

import java.util.HashSet;
import java.util.Set;

public class SiteUtils {

    private SiteUtils() {
    }

    /**
     * Macs of every cached AP of the site, whatever its status. An empty or null site gives an
     * empty set.
     */
    public static Set<String> getApMacs(String site) {
        // A HashSet drops duplicate MACs and keeps no order.
        Set<String> result = new HashSet<>();
        for (RealTimeDevice device : DeviceQueries.getDevicesBySite(site)) {
            // Putting the constant first means a device with a null type is skipped instead of
            // throwing.
            if (DeviceTypeEnum.AP.equals(device.getType())) {
                result.add(device.getMac());
            }
        }
        return result;
    }
}

package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SiteUtils {

    private SiteUtils() {
    }

    /**
     * Macs of every cached AP of the site, whatever its status. An empty or null site gives an
     * empty set.
     */
    public static Set<String> getApMacs(String site) {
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
            if (DeviceTypeEnum.AP.equals(device.getType()) && site.equals(device.getSite())) {
                result.add(device.getMac());
            }
        }
        return result;
    }
}

/*
 * Gets a map value cast to the caller's type; null map or key gives null.
 */
package com.jaltatia.omada.device.monitor.util;

import java.util.Map;

public class MapValues {

    public static <T> T getMapValue(Map<String, Object> map, String key) {
        if (map != null && key != null) {
            return (T) map.get(key);
        }
        return null;
    }

}

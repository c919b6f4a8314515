/*
 * Keeps at most one config body per device MAC, in a static map shared by all callers. putBody
 * replaces any earlier body for that MAC, and getBody and removeBody return null when no body is
 * held.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.device.message.body.BaseConfigBody;

import java.util.Map;

/**
 * Cache device setting data when interacting with device
 */
public class SettingBodyCache {
    private SettingBodyCache() {
    }

    private static Map<String, BaseConfigBody> bodies = CacheFactory.createMap(16);

    public static BaseConfigBody getBody(String deviceMac) {
        return bodies.get(deviceMac);
    }

    public static <B extends BaseConfigBody> void putBody(String deviceMac, B body) {
        bodies.put(deviceMac, body);
    }

    public static BaseConfigBody removeBody(String deviceMac) {
        return bodies.remove(deviceMac);
    }
}

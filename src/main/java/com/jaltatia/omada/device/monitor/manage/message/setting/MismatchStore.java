/*
 * Holds the map that ConfigMissMatchHandler uses, keyed by device MAC, where a TRUE entry marks a
 * device as mismatched.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.cache.CacheFactory;

import java.util.Map;

/**
 * Devices currently in config mismatch status
 */
class MismatchStore {
    private MismatchStore() {
    }

    static final Map<String, Boolean> statusMap = CacheFactory.createMap(16);
}

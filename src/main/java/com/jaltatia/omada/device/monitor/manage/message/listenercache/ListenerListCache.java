/*
 * Keeps lists of response listeners waiting for a device's reply to one command, keyed by MAC and
 * command. Callers add listeners before sending and take the whole list when the reply arrives.
 * Taking removes the entry, so each list is handed out once, and lists expire fifteen minutes
 * after their last write.
 */
package com.jaltatia.omada.device.monitor.manage.message.listenercache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理注册的回调与cacheKey的关系
 */
public class ListenerListCache {
    private static final Logger logger = LoggerFactory.getLogger(ListenerListCache.class);
    private static final Cache<String, List<RespListener>> listsCache =
        CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.MINUTES)
            .build();
    private static final int initialCapacity = 4;

    private ListenerListCache() {

    }

    public static void addListener(String deviceMac, int cmd, RespListener respListener) {
        String cacheKey = cacheKey(deviceMac, cmd);
        // The read, append and put are separate steps, not one atomic update. addListenerWithLock
        // runs them under the per-device lock, which only excludes other callers that take the
        // same lock.
        List<RespListener> cachedListeners = listsCache.getIfPresent(cacheKey);
        if (cachedListeners == null) {
            cachedListeners = new ArrayList<>(initialCapacity);
        }
        cachedListeners.add(respListener);
        // Putting the list back restarts the fifteen-minute expiry for every listener in it.
        listsCache.put(cacheKey, cachedListeners);
    }

    public static void addListenerWithLock(String deviceMac, int cmd, RespListener respListener) {
        Lock lock = DeviceWriteLocks.getOrCreateLock(deviceMac);
        lock.lock();
        try {
            addListener(deviceMac, cmd, respListener);
        } finally {
            lock.unlock();
        }
    }

    public static void addListeners(String deviceMac, int cmd, List<RespListener> respListeners) {
        String cacheKey = cacheKey(deviceMac, cmd);
        List<RespListener> cachedListeners = listsCache.getIfPresent(cacheKey);
        if (cachedListeners == null) {
            cachedListeners = new ArrayList<>(initialCapacity);
        }
        cachedListeners.addAll(respListeners);
        listsCache.put(cacheKey, cachedListeners);
    }

    public static List<RespListener> takeListeners(String deviceMac, int cmd) {
        String cacheKey = cacheKey(deviceMac, cmd);
        // Returns null when nothing is registered or the entry has expired.
        List<RespListener> cachedListeners = listsCache.getIfPresent(cacheKey);
        listsCache.invalidate(cacheKey);
        return cachedListeners;
    }

    public static List<RespListener> takeListenersWithLock(String deviceMac, int cmd) {
        Lock lock = DeviceWriteLocks.getOrCreateLock(deviceMac);
        lock.lock();
        try {
            return takeListeners(deviceMac, cmd);
        } finally {
            lock.unlock();
        }
    }

    private static String cacheKey(String deviceMac, int cmd) {
        // The key is the MAC, a colon and the command; MAC "AA-BB" with command 3 gives "AA-BB:3".
        return new StringBuilder(deviceMac).append(":").append(cmd).toString();
    }

}

/*
 * Holds sets of notification listeners keyed by a numeric notify key, expiring fifteen minutes
 * after their last write. Taking a set returns it and removes it, so each set is delivered once.
 * The MAC argument is used only for logging and to pick the lock in takeListenersWithLock; it is
 * not part of the key.
 */
package com.jaltatia.omada.device.monitor.manage.message.listenercache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.device.monitor.manage.message.listener.NotifyReqListener;
import com.jaltatia.omada.domain.lock.DeviceLockManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyListenerCache {
    private static final Logger logger = LoggerFactory.getLogger(NotifyListenerCache.class);

    private static final Cache<Long, Set<NotifyReqListener>> listenerCache = CacheBuilder.newBuilder()
        .expireAfterWrite(15, TimeUnit.MINUTES).build();

    private static int initialCapacity = 4;

    public static void addListener(String deviceMac, Long notifyKey, NotifyReqListener notifyReqListener) {
        logger.debug("Add listener {} for {} with {}", notifyReqListener.getClass(), deviceMac, notifyKey);
        Set<NotifyReqListener> cachedListeners = listenerCache.getIfPresent(notifyKey);
        if (cachedListeners == null) {
            // Because this is a set, adding an equal listener twice keeps only one copy.
            cachedListeners = new HashSet<>(initialCapacity);
        }
        cachedListeners.add(notifyReqListener);
        // Each add rewrites the entry, which restarts expiry for the whole set.
        listenerCache.put(notifyKey, cachedListeners);
    }

    public static Set<NotifyReqListener> takeListeners(String deviceMac, Long notifyKey) {
        // Returns null when the key has no listeners or they have expired.
        Set<NotifyReqListener> cachedListeners = listenerCache.getIfPresent(notifyKey);
        listenerCache.invalidate(notifyKey);
        return cachedListeners;
    }

    public static Set<NotifyReqListener> takeListenersWithLock(String deviceMac, Long notifyKey) {
        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {
            return takeListeners(deviceMac, notifyKey);
        } finally {
            lock.unlock();
        }
    }
}

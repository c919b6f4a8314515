/*
 * Hands out one shared monitor object per string key, so threads that synchronize on the same key
 * run one at a time.
 */
package com.jaltatia.omada.device.event;

import java.util.concurrent.ConcurrentHashMap;

public class StringLocks {
    public static Object lockFor(String mac) {
        Object lock = locks.get(mac);

        if (null != lock) return lock;

        Object newLock = new Object();
        // If another thread inserted first, its lock is returned and newLock is discarded.
        lock = locks.putIfAbsent(mac, newLock);

        return (lock == null) ? newLock : lock;
    }

    private static ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();
}

package com.jaltatia.omada.device.event;

import java.util.concurrent.ConcurrentHashMap;

public class LockRegistry {

    /**
     * Entries are never removed, so each distinct deviceId keeps its lock for the life of the
     * process.
     */
    private static ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();

    /**
     * lockFor
     *
     * @param deviceId this deviceId get lock
     * @return Object
     */
    public static Object lockFor(String deviceId) {
        // fast path
        Object existing = locks.get(deviceId);
        if (null != existing) {
            return existing;
        }

        // slow path
        Object newLock = new Object();
        // putIfAbsent makes racing threads share one lock per deviceId. A null deviceId throws.
        existing = locks.putIfAbsent(deviceId, newLock);
        return (existing == null) ? newLock : existing;
    }

}

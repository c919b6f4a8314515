/*
 * Returns one shared monitor object per string key, so callers synchronizing on it serialize work
 * for that key. Entries are never removed.
 */
package com.jaltatia.omada.manager.sync.lock;

import java.util.concurrent.ConcurrentHashMap;

public class KeyLocks {

    private static ConcurrentHashMap<String, Object> LOCKS = new ConcurrentHashMap<>();

    public static synchronized Object obtainLock(String lockKey) {
        if (LOCKS.get(lockKey) == null) {
            LOCKS.put(lockKey, new Object());
        }
        return LOCKS.get(lockKey);
    }
}

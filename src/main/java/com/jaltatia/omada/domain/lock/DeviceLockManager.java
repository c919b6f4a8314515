/*
 * Static facade over DeviceLocks for per-device locking. A caller can get a lock without holding
 * it, try once without waiting, or wait with a timeout. The try forms return either a held lock or
 * null, so callers must check for null and unlock only a non-null result, in a finally block.
 */
package com.jaltatia.omada.domain.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-device read/write locks keyed by the device mac, kept in DeviceLocks (created on first use).
 */
public class DeviceLockManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceLockManager.class);

    private DeviceLockManager() {
    }

    /**
     * The device's write lock, not taken.
     */
    public static Lock getLock(String deviceKey) {
        // Named getLock but returns the write lock, so holding it excludes both writers and
        // readers of the same device.
        return DeviceLocks.writeLock(deviceKey);
    }

    /**
     * The device's read lock, not taken.
     */
    public static Lock getReadLock(String deviceKey) {
        return DeviceLocks.readLock(deviceKey);
    }

    /**
     * Takes the write lock only if it is free now; null otherwise.
     */
    public static Lock tryLock(String deviceKey) {
        Lock lock = DeviceLocks.writeLock(deviceKey);
        if (lock.tryLock()) {
            return lock;
        }
        // A failed attempt is only logged at debug level; the caller gets null and decides whether
        // to retry.
        LOGGER.debug("try lock device {} failed", deviceKey);
        return null;
    }

    /**
     * Waits up to the given time for the write lock; null on timeout or interrupt.
     */
    public static Lock tryLock(String deviceKey, long duration, TimeUnit timeUnit) {
        return DeviceLocks.tryWriteLock(deviceKey, duration, timeUnit);
    }

    /**
     * Waits up to 10 seconds for the write lock; null on timeout or interrupt.
     */
    public static Lock tryWriteLock(String deviceKey) {
        return DeviceLocks.tryWriteLockDefault(deviceKey);
    }

    /**
     * Drops the device's lock, for a device that is gone. Holders keep the old lock.
     */
    public static void removeLock(String deviceKey) {
        DeviceLocks.remove(deviceKey);
    }
}

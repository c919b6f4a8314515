/*
 * Hands out one ReentrantReadWriteLock per device key from a static map, creating it on first use
 * and sharing it with every caller that passes the same key. readLock and writeLock return the
 * lock unacquired, so the caller calls lock and unlock itself. The try variants wait up to a bound
 * (10 seconds by default) and return the lock already held, or null on timeout or interrupt.
 * remove drops a key's entry, and the next call for that key then builds a fresh lock.
 */
package com.jaltatia.omada.domain.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * device locks
 *
 */
public class DeviceLocks {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceLocks.class);
    /**
     * Static, so entries last as long as the class stays loaded unless remove is called; 16 is
     * only the initial capacity.
     */
    private static ConcurrentHashMap<String, ReentrantReadWriteLock> locks = new ConcurrentHashMap<>(16);
    private static final int TIMEOUT_SECONDS = 10;

    public static Lock readLock(String deviceKey) {
        return getOrCreate(deviceKey).readLock();
    }

    /**
     * Unlike tryWriteLock, this passes InterruptedException up to the caller; tryReadLockDefault
     * is the wrapper that catches it.
     */
    public static Lock tryReadLock(String deviceKey, long duration, TimeUnit timeUnit) throws InterruptedException {
        Lock readLock = readLock(deviceKey);
        if (readLock.tryLock(duration, timeUnit)) {
            // The returned lock is already held and the caller must unlock it; a null result means
            // nothing is held, so nothing must be unlocked.
            return readLock;
        } else {
            LOGGER.debug("try read lock device {} with {} {} timeout", deviceKey, duration, timeUnit);
            return null;
        }
    }

    public static Lock writeLock(String deviceKey) {
        return getOrCreate(deviceKey).writeLock();
    }

    public static Lock tryWriteLock(String deviceKey, long duration, TimeUnit timeUnit) {
        Lock writeLock = writeLock(deviceKey);
        try {
            if (writeLock.tryLock(duration, timeUnit)) {
                return writeLock;
            } else {
                LOGGER.debug("try write lock device {} with {} {} timeout", deviceKey, duration, timeUnit);
                return null;
            }
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try device write lock.", e);
            // Sets the interrupt flag again, because tryLock cleared it when it threw, so code
            // further up can still see the interrupt.
            Thread.currentThread().interrupt();
            return null;
        }
    }


    public static Lock tryWriteLockDefault(String deviceKey) {
        return tryWriteLock(deviceKey, TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static Lock tryReadLockDefault(String deviceKey) {
        try {
            return tryReadLock(deviceKey, TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try device read lock.", e);
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static void remove(String deviceKey) {
        // Threads still holding the removed lock keep it. A later caller gets a new, separate
        // lock, so the two holders no longer exclude each other.
        locks.remove(deviceKey);
    }

    private static ReentrantReadWriteLock getOrCreate(String deviceKey) {
        // The plain get is the fast path and avoids allocating a lock when one already exists.
        ReentrantReadWriteLock lock = locks.get(deviceKey);
        if (null != lock) {
            return lock;
        } else {
            ReentrantReadWriteLock newLock = new ReentrantReadWriteLock();
            // If two threads both miss, putIfAbsent keeps only the first lock; the other thread
            // discards its own lock and returns the one that won, so every caller ends up with the
            // same instance.
            ReentrantReadWriteLock lastLock = locks.putIfAbsent(deviceKey, newLock);
            return lastLock == null ? newLock : lastLock;
        }
    }

}

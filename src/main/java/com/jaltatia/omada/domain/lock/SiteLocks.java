/*
 * Keeps one ReentrantReadWriteLock per site key in a static map but, unlike DeviceLocks, never
 * creates one on demand. create must run for a key before readLock or writeLock, which otherwise
 * throw SiteLockException. The timed variants wait up to a bound (10 seconds by default) and
 * return the held lock, or null after a timeout or interrupt, setting the interrupt flag again.
 * remove and clear drop entries: a lock already obtained stays usable, while later lookups for a
 * dropped key throw until create runs again.
 */
package com.jaltatia.omada.domain.lock;

import com.jaltatia.omada.domain.lock.exception.SiteLockException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteLocks {
    private static final Logger LOGGER = LoggerFactory.getLogger(SiteLocks.class);
    /**
     * 8 is only the initial capacity; the map grows as more sites are created.
     */
    private static ConcurrentHashMap<String, ReentrantReadWriteLock> siteLocks = new ConcurrentHashMap<>(8);
    private static final int TIMEOUT_SECONDS = 10;

    /**
     * Returns the lock unacquired, so the caller must still call lock() and later unlock().
     */
    public static Lock readLock(String siteKey) throws SiteLockException {
        ReentrantReadWriteLock reentrantReadWriteLock = siteLocks.get(siteKey);
        if (reentrantReadWriteLock != null) {
            return reentrantReadWriteLock.readLock();
        } else {
            throw new SiteLockException("Site lock of [" + siteKey + "] is not initialized.");
        }
    }

    public static Lock writeLock(String siteKey) throws SiteLockException {
        ReentrantReadWriteLock reentrantReadWriteLock = siteLocks.get(siteKey);
        if (reentrantReadWriteLock != null) {
            return reentrantReadWriteLock.writeLock();
        } else {
            throw new SiteLockException("Site lock of [" + siteKey + "] is not initialized.");
        }
    }

    /**
     * A SiteLockException from writeLock is thrown before any waiting, so an unknown key fails at
     * once rather than after the timeout.
     */
    public static Lock tryWriteLock(String siteKey, long duration, TimeUnit timeUnit) throws SiteLockException {
        Lock writeLock = writeLock(siteKey);
        try {
            if (writeLock.tryLock(duration, timeUnit)) {
                return writeLock;
            } else {
                LOGGER.debug("try lock site {} with {} {} timeout", siteKey, duration, timeUnit);
                return null;
            }
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try site write lock.", e);
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static Lock tryWriteLockDefault(String siteKey) throws SiteLockException {
        return tryWriteLock(siteKey, TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Private; callers reach it through tryReadLockDefault with the 10-second bound.
     */
    private static Lock tryReadLock(String siteKey, long duration, TimeUnit timeUnit) throws SiteLockException {
        Lock readLock = readLock(siteKey);
        try {
            if (readLock.tryLock(duration, timeUnit)) {
                return readLock;
            } else {
                LOGGER.debug("try lock site {} with {} {} timeout", siteKey, duration, timeUnit);
                return null;
            }
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try site read lock.", e);
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static Lock tryReadLockDefault(String siteKey) throws SiteLockException {
        return tryReadLock(siteKey, TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static void remove(String siteKey) {
        siteLocks.remove(siteKey);
    }

    public static void clear() {
        siteLocks.clear();
    }

    public static void create(String siteKey) {
        // putIfAbsent keeps any existing lock, so calling create again for a key, even while that
        // key is locked, leaves the current lock and its holders untouched.
        siteLocks.putIfAbsent(siteKey, new ReentrantReadWriteLock());
    }
}

package com.jaltatia.omada.domain.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-site read/write locks, kept in SiteLocks, so they are the same locks LockWrapperService
 * takes. A site's lock exists from initSiteLock until removeSiteLock; asking for the lock of any
 * other key throws SiteLockException.
 */
public class SiteLockManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SiteLockManager.class);

    private SiteLockManager() {
    }

    /**
     * The site's write lock, not taken.
     */
    public static Lock getLock(String siteKey) {
        return SiteLocks.writeLock(siteKey);
    }

    /**
     * The site's read lock, not taken.
     */
    public static Lock getReadLock(String siteKey) {
        return SiteLocks.readLock(siteKey);
    }

    /**
     * Takes the write lock only if it is free now; null otherwise.
     */
    public static Lock tryLock(String siteKey) {
        Lock lock = SiteLocks.writeLock(siteKey);
        if (lock.tryLock()) {
            return lock;
        }
        LOGGER.debug("try lock site {} failed", siteKey);
        return null;
    }

    /**
     * Waits up to 10 seconds for the write lock; null on timeout or interrupt.
     */
    public static Lock tryWriteLock(String siteKey) {
        return SiteLocks.tryWriteLockDefault(siteKey);
    }

    /**
     * Waits up to 10 seconds for the read lock; null on timeout or interrupt.
     */
    public static Lock tryReadLock(String siteKey) {
        return SiteLocks.tryReadLockDefault(siteKey);
    }

    /**
     * Waits up to the given time for the read lock; null on timeout or interrupt.
     */
    public static Lock tryReadLock(String siteKey, long duration, TimeUnit timeUnit) {
        Lock lock = SiteLocks.readLock(siteKey);
        try {
            if (lock.tryLock(duration, timeUnit)) {
                return lock;
            }
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try site read lock.", e);
            Thread.currentThread().interrupt();
            return null;
        }
        LOGGER.debug("try read lock site {} with {} {} timeout", siteKey, duration, timeUnit);
        return null;
    }

    /**
     * Creates the lock of a site; an existing lock is kept.
     */
    public static void initSiteLock(String siteKey) {
        SiteLocks.create(siteKey);
    }

    public static void removeSiteLock(String siteKey) {
        SiteLocks.remove(siteKey);
    }

    public static void clearAll() {
        SiteLocks.clear();
    }
}

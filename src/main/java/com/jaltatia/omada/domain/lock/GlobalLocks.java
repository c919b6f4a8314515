/*
 * Holds one process-wide ReentrantReadWriteLock shared through static accessors. Callers either
 * take the read or write lock directly and call lock and unlock themselves, or use the try
 * helpers. The try helpers wait up to a bound (10 seconds by default) and return the held lock, or
 * null after a timeout or interrupt.
 */
package com.jaltatia.omada.domain.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * global locks
 *
 */
public class GlobalLocks {

    private static final Logger LOGGER = LoggerFactory.getLogger(GlobalLocks.class);

    private static final int TIMEOUT_SECONDS = 10;

    /**
     * The lock is non-fair, so waiting threads are not served in arrival order. A thread holding
     * the read lock cannot then take the write lock: lock() waits forever and the try variants
     * time out. A thread holding the write lock may also take the read lock.
     */
    private static final ReentrantReadWriteLock globalLock = new ReentrantReadWriteLock();

    public static Lock globalReadLock() {
        return globalLock.readLock();
    }

    public static Lock globalWriteLock() {
        return globalLock.writeLock();
    }

    public static Lock tryGlobalWriteLock(long duration, TimeUnit timeUnit) {
        Lock writeLock = globalWriteLock();
        try {
            if (writeLock.tryLock(duration, timeUnit)) {
                return writeLock;
            } else {
                LOGGER.debug("try lock global with {} {} timeout", duration, timeUnit);
                return null;
            }
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try global write lock.", e);
            // Keeps the interrupt flag set for callers, since the null result alone does not show
            // that an interrupt happened.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static Lock tryGlobalWriteLockDefault() {
        return tryGlobalWriteLock(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Private, so outside code reaches it only through tryGlobalReadLockDefault with the 10-second
     * bound.
     */
    private static Lock tryGlobalReadLock(long duration, TimeUnit timeUnit) {
        Lock readLock = globalReadLock();
        try {
            if (readLock.tryLock(duration, timeUnit)) {
                return readLock;
            } else {
                LOGGER.debug("try lock global with {} {} timeout", duration, timeUnit);
                return null;
            }
        } catch (InterruptedException e) {
            LOGGER.warn("InterruptedException while try global read lock.", e);
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static Lock tryGlobalReadLockDefault() {
        return tryGlobalReadLock(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}

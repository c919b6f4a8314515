/*
 * Static holder of controller-wide locks. The global read/write pair lives in GlobalLocks. The
 * setting lock and the user lock are separate ReentrantLocks made at class load, so taking one
 * never takes the other. Each held lock must be released by the thread that took it.
 */
package com.jaltatia.omada.domain.lock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Controller-wide locks: the global read/write lock of GlobalLocks, the lock of the global
 * (general) settings and the lock of the user accounts.
 */
public class LockManager {

    /**
     * Default non-fair lock, so waiting threads are not served in arrival order.
     */
    private static final ReentrantLock globalSettingLock = new ReentrantLock();

    private static final ReentrantLock userLock = new ReentrantLock();

    private LockManager() {
    }

    /**
     * The global write lock, not taken.
     */
    public static Lock getWriteLock() {
        return GlobalLocks.globalWriteLock();
    }

    /**
     * The global read lock, not taken.
     */
    public static Lock getReadLock() {
        return GlobalLocks.globalReadLock();
    }

    /**
     * Waits up to 10 seconds for the global write lock; null on timeout or interrupt.
     */
    public static Lock tryGlobalWriteLock() {
        return GlobalLocks.tryGlobalWriteLockDefault();
    }

    /**
     * Waits up to 10 seconds for the global read lock; null on timeout or interrupt.
     */
    public static Lock tryGlobalReadLock() {
        return GlobalLocks.tryGlobalReadLockDefault();
    }

    /**
     * The lock of the global settings, not taken.
     */
    public static Lock getGlobalSettingLock() {
        return globalSettingLock;
    }

    /**
     * The lock of the user accounts, not taken.
     */
    public static Lock getUserLock() {
        return userLock;
    }

    /**
     * Takes the user lock only if it is free now; null otherwise.
     */
    public static Lock tryGetUserLock() {
        // tryLock also succeeds when the current thread already holds the lock, raising its hold
        // count, so every non-null result needs its own unlock.
        return userLock.tryLock() ? userLock : null;
    }
}

/*
 * Process-wide try-lock for restore work: tryLock moves the state from free to held and fails if
 * it is already held, unlock frees it unconditionally, and isLocked reports the state; all three
 * serialize on lockObject.
 */
package com.jaltatia.omada.common.omadac.restore;

public class RestoreLock {
    private static final int LOCK_FREE = 0;
    private static final int LOCK_HELD = 1;

    private static volatile Integer lockState = LOCK_FREE;

    private static Object lockObject = new Object();

    public static boolean isLocked() {
        synchronized (lockObject) {
            return lockState != LOCK_FREE;
        }
    }

    public static boolean tryLock() {
        synchronized (lockObject) {
            if (lockState != LOCK_FREE) {
                return false;
            }
            lockState = LOCK_HELD;
            return true;
        }
    }

    public static void unlock() {
        synchronized (lockObject) {
            lockState = LOCK_FREE;
        }
    }
}

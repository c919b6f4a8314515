/*
 * Keeps one ReentrantLock per site key in a static map that every caller in the process shares.
 * acquireSiteLock gets or creates the key's lock through getLock and waits for it with a timeout.
 * It hands the lock back only if that lock is still the one mapped to the key. releaseSiteLock
 * unlocks the lock and drops the map entry once no thread holds it or waits on it. A non-null
 * acquireSiteLock result should be paired with releaseSiteLock on the same thread, because only
 * the holding thread's unlock takes effect there.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于本地内存的锁管理器
 */
public class AccountLockManager {

    private static final Logger logger = LoggerFactory.getLogger(AccountLockManager.class);

    /**
     * One lock per site key, held in this JVM's memory only, so it serialises callers within a
     * single process.
     */
    private static final ConcurrentHashMap<String, ReentrantLock> locks
            = new ConcurrentHashMap<>(16);

    private AccountLockManager() {
    }

    /**
     * 获取锁等待时间 3秒
     */
    private static final int LOCK_WAIT_SECONDS = 3;

    /**
     * 通过key获取一把全局锁
     *
     * @param lockKey 锁的key
     * @return ReentrantLock
     */
    public static ReentrantLock getLock(String lockKey) {

        // Fast path: a key that already has a lock gets it back without allocating a new one.
        ReentrantLock lock = locks.get(lockKey);
        if (null != lock) {
            return lock;
        }

        ReentrantLock newLock = new ReentrantLock();

        // putIfAbsent makes racing callers on a new key all receive the same lock; the loser's
        // newLock is discarded.
        ReentrantLock existingLock = locks.putIfAbsent(lockKey, newLock);

        return existingLock == null ? newLock : existingLock;
    }

    public static Lock acquireSiteLock(String siteKey) {
        Lock lock = getLock(siteKey);
        try {
            // Waits at most LOCK_WAIT_SECONDS (3 s). On timeout or interrupt the method returns
            // null, so callers must check for null before using or unlocking the result.
            if (lock.tryLock(LOCK_WAIT_SECONDS, TimeUnit.SECONDS)) {
                // releaseSiteLock removes idle entries, so the entry can vanish between getLock
                // and tryLock. A later getLock would then map a fresh lock, and holding the stale
                // instance would exclude nobody who uses the new one. Only the instance still in
                // the map gives mutual exclusion.
                if (locks.get(siteKey) == lock) {
                    return lock;
                }
                // The lock was dropped from the map before we got it; take the current one.
                lock.unlock();
                // Each retry starts a new wait of up to three seconds, and a retry happens again
                // for every stale lock found. A null result still means the lock was not obtained.
                return acquireSiteLock(siteKey);
            }
        } catch (InterruptedException e) {
            logger.warn("InterruptedException while try account lock.", e);
            // Restores the interrupt flag that tryLock cleared, so callers further up still see
            // the interrupt.
            Thread.currentThread().interrupt();
            return null;
        }
        logger.debug("try account lock site {} timeout", siteKey);
        return null;
    }

    public static void releaseSiteLock(String siteKey) {
        // computeIfPresent runs the unlock and the decision to remove atomically for this key, so
        // no putIfAbsent on the same key can come between them. If the key is absent, the call
        // does nothing.
        locks.computeIfPresent(siteKey, (k, l) -> {
            // A thread that does not hold the lock leaves it untouched, instead of getting
            // IllegalMonitorStateException from unlock.
            if (l.isHeldByCurrentThread()) {
                l.unlock();
            }
            // Returning null removes the entry. A lock that is still held, or that has threads
            // waiting, stays mapped. Example: a thread that locked twice calls release once, the
            // hold count drops from 2 to 1, isLocked is still true, and the entry is kept.
            return l.isLocked() || l.hasQueuedThreads() ? l : null;
        });
    }

    public static void clearLocks() {
        // Drops every entry without unlocking anything. Locks already handed out stay held, and
        // the next getLock for a key creates a new, unrelated lock.
        locks.clear();
    }
}

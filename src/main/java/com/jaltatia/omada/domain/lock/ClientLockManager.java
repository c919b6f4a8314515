/*
 * Static registry that hands out one ReentrantLock per client mac; callers take and release the
 * lock themselves.
 */
package com.jaltatia.omada.domain.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per client mac, created on first use.
 */
public class ClientLockManager {

    private static final ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<>(16);

    private ClientLockManager() {
    }

    /**
     * The client's lock, not taken.
     */
    public static Lock getLock(String clientMac) {
        // computeIfAbsent is atomic, so concurrent callers with the same mac get the same lock. A
        // null mac throws NullPointerException.
        return locks.computeIfAbsent(clientMac, key -> new ReentrantLock());
    }
}

/*
 * Keeps a separate read/write lock per string key in a static map, created on the first request
 * and kept until remove or clear. Both lock methods use the same get-then-putIfAbsent path, so
 * threads that race on the first request all get the instance that won the insert. Unlike
 * DeviceLocks, it has no timed variants.
 */
package com.jaltatia.omada.domain.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class KeyedLocks {

    private static ConcurrentHashMap<String, ReadWriteLock> locks = new ConcurrentHashMap<>();

    public static Lock readLock(String key) {
        ReadWriteLock lock = locks.get(key);
        if (null != lock) {
            return lock.readLock();
        } else {
            ReadWriteLock newLock = new ReentrantReadWriteLock();
            ReadWriteLock lastLock = locks.putIfAbsent(key, newLock);
            return lastLock == null ? newLock.readLock() : lastLock.readLock();
        }
    }

    public static Lock writeLock(String key) {
        ReadWriteLock lock = locks.get(key);
        if (null != lock) {
            return lock.writeLock();
        } else {
            ReadWriteLock newLock = new ReentrantReadWriteLock();
            ReadWriteLock lastLock = locks.putIfAbsent(key, newLock);
            return lastLock == null ? newLock.writeLock() : lastLock.writeLock();
        }
    }

    public static void remove(String key) {
        locks.remove(key);
    }

    public static void clear() {
        // Threads already holding a lock keep it. After clearing, each key gets a new lock that
        // does not exclude the ones still held.
        locks.clear();
    }
}

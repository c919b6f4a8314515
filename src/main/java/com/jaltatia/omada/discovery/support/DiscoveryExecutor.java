/*
 * Hands out one fixed-size thread pool to a single caller at a time. acquire returns the pool only
 * when its non-blocking tryLock succeeds, otherwise null. release must then be called from that
 * same thread.
 */
package com.jaltatia.omada.discovery.support;

import com.jaltatia.omada.common.exception.CryptoException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared executor for discovery-related tasks.
 */
public class DiscoveryExecutor {
    /**
     * The pool size is twice the processor count minus one; for example, 4 processors give 7
     * threads.
     */
    private static int poolSize = Runtime.getRuntime().availableProcessors() * 2 -1;
    private static final ExecutorService executor = new ThreadPoolExecutor(poolSize, poolSize,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    private static final ReentrantLock lock = new ReentrantLock();
    private static Thread owner;
    private static final Logger log = LoggerFactory.getLogger(DiscoveryExecutor.class);

    private DiscoveryExecutor() {
        // Utility class with static state.
    }

    /**
     * Acquires the shared executor if available.
     */
    public static ExecutorService acquire() {
        // The call does not wait; a caller that gets null must retry or give up.
        if (lock.tryLock()) {
            owner = Thread.currentThread();
            return executor;
        }
        return null;
    }

    /**
     * Releases the shared executor for other callers.
     */
    public static void release() {
        if (lock.isLocked()) {
            // A release from a thread other than the one that acquired the pool throws
            // CryptoException and leaves the lock held.
            if (Thread.currentThread() != owner) {
                log.warn("can't release pool by another thread.");
                throw new CryptoException("invalid method call.");
            } else {
                lock.unlock();
            }
        }
    }


}

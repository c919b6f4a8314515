/*
 * Holds the total of granted permits in count, while each key's deque keeps the nanoTime of each
 * of its grants in order. tryAcquire sweeps out timed-out permits before comparing count with the
 * cap; release drops one key's oldest permit. Both lock the limiter, keeping count equal to the
 * sum of the deque sizes.
 */
package com.jaltatia.omada.common.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Lets at most a fixed number of requests run at once. Each granted request holds a permit under
 * a key until release is called with the same key; a permit not released within the timeout is
 * taken back, so a lost release does not block later requests for ever.
 */
public class RequestLimiter {

    private final int maxRequests;
    private final long timeoutNanos;
    private final Map<String, Deque<Long>> permits = new HashMap<>();
    private int count;

    public RequestLimiter(int maxRequests, long timeout, TimeUnit unit) {
        this.maxRequests = maxRequests;
        this.timeoutNanos = unit.toNanos(timeout);
    }

    /**
     * True when a permit was granted under the key; false when all permits are held.
     */
    public synchronized boolean tryAcquire(String key) {
        long now = System.nanoTime();
        // Expired permits are reclaimed only here, so a slot freed by timeout shows up at the next
        // tryAcquire.
        removeExpired(now);
        if (count >= maxRequests) {
            return false;
        }
        // A key may hold several permits; each grant appends its time.
        permits.computeIfAbsent(key, k -> new ArrayDeque<>()).addLast(now);
        count++;
        return true;
    }

    /**
     * Returns the oldest permit held under the key. Does nothing when the key holds none.
     */
    public synchronized void release(String key) {
        Deque<Long> times = permits.get(key);
        if (times == null || times.isEmpty()) {
            return;
        }
        times.removeFirst();
        count--;
        if (times.isEmpty()) {
            permits.remove(key);
        }
    }

    private void removeExpired(long now) {
        Iterator<Map.Entry<String, Deque<Long>>> iterator = permits.entrySet().iterator();
        while (iterator.hasNext()) {
            Deque<Long> times = iterator.next().getValue();
            // Deques are in grant order, so the loop stops at the first fresh entry; with a 30 s
            // timeout, a permit granted 30 s or more ago is dropped.
            while (!times.isEmpty() && now - times.peekFirst() >= timeoutNanos) {
                times.removeFirst();
                count--;
            }
            if (times.isEmpty()) {
                iterator.remove();
            }
        }
    }
}

/*
 * Throttles client refreshes per portal with token buckets that a background task refills every 10
 * seconds. acquireToken finds the portal's holder, creating it on first use, and blocks until a
 * token is free. The sweep resets each live limiter, wakes its waiters, and drops holders that
 * have been idle for over 60 seconds.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.jaltatia.omada.common.concurrent.ThreadPools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshTokenLimiter {

    private static final Logger LOG = LoggerFactory.getLogger(RefreshTokenLimiter.class);

    private static final long REFRESH_PERIOD_SECONDS = 10;

    /**
     * With a 10-second period these come to 150000 and 6000 tokens; each is one shared instance,
     * so all portals on the same strategy draw from the same bucket.
     */
    private static final TokenLimiter DEFAULT_TOKEN_STRATEGY = new TokenBucket(
            (int) (150000 * (REFRESH_PERIOD_SECONDS / 10.0)));
    private static final TokenLimiter FAST_TOKEN_STRATEGY = new TokenBucket(
            (int) (6000 * (REFRESH_PERIOD_SECONDS / 10.0)));

    private static final long IDLE_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(60);

    private static Map<String, TokenStrategyHolder> portalStrategies = new ConcurrentHashMap<>();

    static {
        ThreadPools.scheduleAtFixedRate(() -> {
            for (Iterator<Map.Entry<String, TokenStrategyHolder>> it = portalStrategies.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, TokenStrategyHolder> entry = it.next();
                // lastAccessNanos changes only when a holder is made or while a caller waits, so a
                // portal whose calls never wait is dropped after 60 s and rebuilt on its next
                // call.
                if (entry.getValue().lastAccessNanos + IDLE_TIMEOUT_NANOS < System.nanoTime()) {
                    it.remove();
                } else {
                    entry.getValue().limiter.reset();
                    LOG.debug("Refreshed client token strategy for portal {}", entry.getKey());
                    // notifyAll needs the limiter's monitor, the same one that acquireToken waits
                    // on.
                    synchronized (entry.getValue().limiter) {
                        entry.getValue().limiter.notifyAll();
                    }
                }
            }
        }, 0L, REFRESH_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private RefreshTokenLimiter() {

    }

    /**
     * compute replaces any existing holder, which switches the strategy and restarts the idle
     * timer.
     */
    public static void resetPortal(String portalId, boolean fastStrategy) {
        portalStrategies.compute(portalId,
                (k, v) -> new TokenStrategyHolder(fastStrategy ? FAST_TOKEN_STRATEGY : DEFAULT_TOKEN_STRATEGY));
    }

    public static boolean acquireToken(String portalId, boolean fastStrategy) {
        TokenStrategyHolder tokenLimiter = portalStrategies.computeIfAbsent(portalId, (k) -> new TokenStrategyHolder(
                fastStrategy ? FAST_TOKEN_STRATEGY : DEFAULT_TOKEN_STRATEGY));
        synchronized (tokenLimiter.limiter) {
            while (!tokenLimiter.limiter.tryAcquire()) {
                tokenLimiter.lastAccessNanos = System.nanoTime();
                try {
                    LOG.debug("Client refresh token is all used up, wait for token refresh.");
                    // The one-second timeout lets a waiter retry even if it misses the sweep's
                    // notifyAll.
                    tokenLimiter.limiter.wait(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    LOG.info("Wait client refresh token interrupted.");
                    // Restores the interrupt flag and reports failure instead of a token.
                    return false;
                }
            }
        }
        return true;
    }
}

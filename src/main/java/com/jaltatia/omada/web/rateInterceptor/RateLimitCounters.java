/*
 * Holds two shared request budgets that scheduled tasks reset and callers draw down one unit per
 * request. initCounters must run before either consume method, since both counters stay null until
 * the first scheduled reset.
 */
package com.jaltatia.omada.web.rateInterceptor;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.CommonConstants;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateLimitCounters {

    private static final Logger logger = LoggerFactory.getLogger(RateLimitCounters.class);

    // request budget, refilled every five minutes
    private static AtomicInteger rateLimitCounter;

    // limit the portal request.
    private static AtomicInteger portalLimitCounter;

    private RateLimitCounters(){};
     public static void initCounters() {
        // Each reset swaps in a new counter instead of adding to the old one, so unused budget
        // does not carry over; the first reset has no delay.
        ThreadPools.scheduleAtFixedRate(() -> rateLimitCounter = new AtomicInteger(500), 0, 5, TimeUnit.MINUTES);
        ThreadPools.scheduleAtFixedRate(() -> portalLimitCounter = new AtomicInteger(109* CommonConstants.PORTAL_LIMIT_FACTOR), 0, 1, TimeUnit.DAYS);
     }

    public static boolean consumeRateLimit(){
        // The decrement comes before the check, so a budget of 500 lets 499 calls through; the
        // call that reaches 0 is refused, and later calls keep pushing the count below zero.
        if (rateLimitCounter.decrementAndGet() > 0) {
            logger.debug("rate limit left : {}", rateLimitCounter.get());
            return true;
        }
        return false;
    }

    public static boolean consumePortalLimit(){
        if (portalLimitCounter.decrementAndGet() > 0) {
            logger.debug("portal limit left : {}", portalLimitCounter.get());
            return true;
        }
        return false;
    }

}

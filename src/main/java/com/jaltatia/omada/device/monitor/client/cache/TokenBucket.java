/*
 * Counting limiter that hands out permits from a fixed budget, with reset restoring it.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import java.util.concurrent.atomic.AtomicInteger;

public class TokenBucket implements TokenLimiter {

    private final int defaultTokens;
    private final AtomicInteger tokens;

    public TokenBucket(int defaultTokens) {
        if (defaultTokens < 0) {
            throw new IllegalArgumentException("Default token count should large or equal than 0.");
        }
        this.defaultTokens = defaultTokens;
        this.tokens = new AtomicInteger(defaultTokens);
    }

    @Override
    public void reset() {
        this.tokens.set(this.defaultTokens);
    }

    @Override
    public boolean tryAcquire() {
        // Decrements without going below 0 and succeeds only if the count is still positive
        // afterwards: a budget of 3 gives 2 and 1, both true, then 0, false.
        int current = tokens.accumulateAndGet(-1, (cur, delta) -> Math.max(cur + delta, 0));
        return current > 0;
    }
}

/*
 * Pairs a limiter with the time of its last use, which the refresh sweep checks to find idle
 * holders.
 */
package com.jaltatia.omada.device.monitor.client.cache;

class TokenStrategyHolder {
    final TokenLimiter limiter;

    volatile long lastAccessNanos = System.nanoTime();

    public TokenStrategyHolder(TokenLimiter limiter) {
        this.limiter = limiter;
    }
}

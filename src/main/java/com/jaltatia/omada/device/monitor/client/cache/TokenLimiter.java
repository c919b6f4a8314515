/*
 * Two-method limiter contract, implemented in this package by TokenBucket.
 */
package com.jaltatia.omada.device.monitor.client.cache;

public interface TokenLimiter {

    void reset();

    boolean tryAcquire();

}

/*
 * Unchecked exception carrying only a message, with no constructor that chains a cause.
 */
package com.jaltatia.omada.domain.lock.exception;

/**
 * Thrown by SiteLocks when a site key has no lock, that is SiteLocks.create has not run for it.
 * Unchecked, so it also passes out of the suppliers in LockWrapperService.
 */
public class SiteLockException extends RuntimeException {

    public SiteLockException(String message) {
        super(message);
    }
}

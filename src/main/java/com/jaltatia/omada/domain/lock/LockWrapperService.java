/*
 * Base class for services that run a unit of work under a lock. Each method returns a Supplier
 * that, when called, takes the lock, runs the given supplier and releases the lock in finally, so
 * nothing is locked until get is called on the returned supplier. The site wrappers first reject
 * an empty key with PARAM_ERROR. They then lock and check through the site repository that the
 * site exists, returning INVALID_SITE_KEY and dropping its lock entry if it does not. The timed
 * variants turn a failed acquire into a busy response instead of blocking.
 */
package com.jaltatia.omada.domain.lock;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;

import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class LockWrapperService {
    private static final Logger LOGGER = LoggerFactory.getLogger(LockWrapperService.class);

    @Autowired
    protected SiteRepository siteRepository;

    protected <T> Supplier<T> globalWriteLocked(Supplier<T> supplier) {
        return () -> {
            Lock lock = GlobalLocks.globalWriteLock();
            lock.lock();
            // Entered only after lock() has returned, so finally releases exactly what was taken;
            // if the supplier throws, the lock is still released and the exception propagates.
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> globalReadLocked(Supplier<OperationResponse> supplier) {
        return () -> {
            Lock lock = GlobalLocks.globalReadLock();
            lock.lock();
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    /**
     * Waits at most the GlobalLocks default of 10 seconds. A timeout or an interrupt both come
     * back as SYSTEM_BUSY rather than an exception.
     */
    protected Supplier<OperationResponse> globalTryLocked(Supplier<OperationResponse> supplier) {
        return () -> {
            Lock lock = GlobalLocks.tryGlobalWriteLockDefault();
            if (lock == null) {
                return new OperationResponse(ErrorCode.SYSTEM_BUSY);
            }
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> siteWriteLocked(String siteKey, Supplier<OperationResponse> supplier) {
        return () -> {
            // The key is checked before SiteLocks is touched, so an empty key never reaches the
            // lock map.
            if (StringUtil.isEmpty(siteKey)) {
                LOGGER.debug("siteKey is null");
                return OperationResponse.PARAM_ERROR;
            }

            // SiteLocks.writeLock throws SiteLockException if SiteLocks.create has not run for
            // this key; the exception leaves get before any lock is held.
            Lock lock = SiteLocks.writeLock(siteKey);
            lock.lock();
            try {
                // Checked after locking, so the existence check and the supplier run under the
                // same hold.
                if (!siteRepository.existsByKey(siteKey)) {
                    LOGGER.warn("Site {} does not exist.", siteKey);
                    // Drops the map entry while this thread still holds the lock. finally still
                    // unlocks the instance kept in lock, and later calls for this key throw
                    // SiteLockException until create runs again.
                    SiteLocks.remove(siteKey);
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }

                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> siteTryWriteLocked(String siteKey, Supplier<OperationResponse> supplier) {
        return () -> {
            if (StringUtil.isEmpty(siteKey)) {
                LOGGER.debug("siteKey is null");
                return OperationResponse.PARAM_ERROR;
            }

            // Waits at most 10 seconds, the SiteLocks default. A timeout or interrupt gives null,
            // and the call answers SITE_BUSY without running the supplier.
            Lock lock = SiteLocks.tryWriteLockDefault(siteKey);
            if (lock == null) {
                LOGGER.warn("Failed to get Lock.");
                return OperationResponse.SITE_BUSY;
            }

            try {
                if (!siteRepository.existsByKey(siteKey)) {
                    LOGGER.warn("Site {} does not exist.", siteKey);
                    SiteLocks.remove(siteKey);
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> siteTryReadLocked(String siteKey, Supplier<OperationResponse> supplier) {
        return () -> {
            if (StringUtil.isEmpty(siteKey)) {
                LOGGER.debug("siteKey is null");
                return OperationResponse.PARAM_ERROR;
            }

            // The read variant lets several tasks on the same site run together while any site
            // writer is excluded.
            Lock lock = SiteLocks.tryReadLockDefault(siteKey);
            if (lock == null) {
                LOGGER.warn("Failed to get Lock.");
                return OperationResponse.SITE_BUSY;
            }

            try {
                if (!siteRepository.existsByKey(siteKey)) {
                    LOGGER.warn("Site {} does not exist.", siteKey);
                    SiteLocks.remove(siteKey);
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> siteReadLocked(String siteKey, Supplier<OperationResponse> supplier) {
        return () -> {
            if (StringUtil.isEmpty(siteKey)) {
                LOGGER.debug("siteKey is null");
                return OperationResponse.PARAM_ERROR;
            }

            Lock lock = SiteLocks.readLock(siteKey);
            lock.lock();
            try {
                if (!siteRepository.existsByKey(siteKey)) {
                    LOGGER.warn("Site {} does not exist.", siteKey);
                    SiteLocks.remove(siteKey);
                    return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                }
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> deviceWriteLocked(String deviceKey, Supplier<OperationResponse> supplier) {
        return () -> {
            // There is no empty-key or existence check here. DeviceLocks builds a lock for any new
            // key, while a null key makes the map lookup throw NullPointerException.
            Lock lock = DeviceLocks.writeLock(deviceKey);
            lock.lock();
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> deviceReadLocked(String deviceKey, Supplier<OperationResponse> supplier) {
        return () -> {
            // Takes the KeyedLocks lock for this key, which deviceKeyWriteLocked also uses; it
            // does not exclude deviceWriteLocked, whose lock comes from DeviceLocks.
            Lock lock = KeyedLocks.readLock(deviceKey);
            lock.lock();
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }

    protected Supplier<OperationResponse> deviceKeyWriteLocked(String deviceKey, Supplier<OperationResponse> supplier) {
        return () -> {
            Lock lock = KeyedLocks.writeLock(deviceKey);
            lock.lock();
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }
}

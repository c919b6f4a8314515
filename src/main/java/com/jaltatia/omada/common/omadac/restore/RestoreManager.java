/*
 * Tracks the single restore for the whole process in static state: stage decides which calls take
 * effect, while status, itemTotal and itemFinished feed the progress reported to callers. A
 * restore runs prepareRestore (only from PREPARE_INIT, clearing any cached result), then
 * startRestoreStage (PREPARE_INIT to RESTORING, returning false if already RESTORING), then
 * startRestoreItem with the item count, then addFinishedItems as work completes, and ends with
 * finishRestore or markFailed; stopRestore returns stage to PREPARE_INIT. getRestoreResult turns
 * this into a RestoreResult, or returns the cached one whenever stage is not RESTORING.
 */
package com.jaltatia.omada.common.omadac.restore;

import com.jaltatia.omada.common.omadac.restore.cache.RestoreResultCache;
import com.jaltatia.omada.common.util.TimeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type of RestoreManager.
 */
public final class RestoreManager {

    private static final Logger logger = LoggerFactory.getLogger(RestoreManager.class);

    /**
     * Volatile because getRestoreResult reads it outside the lock.
     */
    private static volatile RestoreState stage = RestoreState.PREPARE_INIT;

    static final int STATUS_IDLE = 0;

    /**
     * Restore Status: prepare.
     */
    private static final int STATUS_PREPARE = 1;

    /**
     * Restore Status: Restoring.
     */
    private static final int STATUS_RESTORING = 2;

    /**
     * Restore Status: Failed.
     */
    private static final int STATUS_FAILED = 3;

    private static int status = STATUS_IDLE;

    private static int itemTotal = 0;

    private static int itemFinished = 0;

    private static final Object lock = new Object();

    /**
     * Written by markFailed; getRestoreResult resets a failed status once
     * TimeUtil.isTimedOutMillis reports FAILED_RESET_DELAY_MS (60000) as passed since this time.
     */
    private static volatile long failedTimeMillis = 0;

    public static final int PUBLIC_STATUS_PREPARE = 1;

    private RestoreManager() {
    }

    public static boolean startRestoreStage() {
        logger.debug("startRestoreStage");
        synchronized (lock) {
            if (RestoreState.PREPARE_INIT.equals(stage)) {
                stage = RestoreState.RESTORING;
                logger.debug("startRestoreStage return true");
                return true;
            }
            return false;
        }
    }

    public static void startRestoreItem(int size) {
        synchronized (lock) {
            logger.debug("startRestoreItem");
            if (RestoreState.RESTORING.equals(stage)) {
                itemTotal = size;
                itemFinished = 0;
                status = STATUS_RESTORING;
            }
        }
    }

    public static void stopRestore() {
        synchronized (lock) {
            logger.debug("stop");
            stage = RestoreState.PREPARE_INIT;
        }
    }

    public static void markFailed() {
        logger.debug("failed");
        status = STATUS_FAILED;
        failedTimeMillis = System.currentTimeMillis();
    }

    public static boolean prepareRestore() {
        synchronized (lock) {
            if (RestoreState.PREPARE_INIT.equals(stage)) {
                itemFinished = 0;
                status = STATUS_PREPARE;
                RestoreResultCache.clearRestoreResult();
                return true;
            }
            return false;
        }
    }

    public static boolean isRestoring() {
        synchronized (lock) {
            return RestoreState.RESTORING.equals(stage);
        }
    }

    /**
     * Caps at itemTotal - 1 so progress stays below 100 until finishRestore: with itemTotal 20 and
     * itemFinished 18, adding 5 gives 19, or 95 percent.
     */
    public static void addFinishedItems(int count) {
        if (itemFinished + count >= itemTotal) {
            itemFinished = itemTotal - 1;
        } else {
            itemFinished += count;
        }
    }

    public static void finishRestore() {
        itemFinished = itemTotal;
        status = STATUS_IDLE;
    }

    public static RestoreResult getRestoreResult() {
        int percent = 0;
        synchronized (lock) {
            if (status == STATUS_RESTORING) {
                // Floors finished over total as a percent, e.g. 7 of 20 gives 35; with both at 0
                // the double division yields NaN, which the int cast turns into 0.
                percent = (int) Math.floor((double) (itemFinished * 100) / itemTotal);
            }
            if (status == STATUS_FAILED && TimeUtil.isTimedOutMillis(failedTimeMillis, RestoreConstants.FAILED_RESET_DELAY_MS)) {
                status = STATUS_IDLE;
                itemFinished = 0;
                itemTotal = 0;
            }
        }
        if (RestoreResultCache.getRestoreResult() != null && !RestoreState.RESTORING.equals(stage)) {
            return RestoreResultCache.getRestoreResult();
        }
        return new RestoreResult(status, percent);
    }
}

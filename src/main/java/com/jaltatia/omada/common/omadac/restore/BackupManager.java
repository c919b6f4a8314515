package com.jaltatia.omada.common.omadac.restore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type of BackupManager.
 */
public final class BackupManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(BackupManager.class);
    private static final int IDLE_STATUS = 0;
    private static final int RUNNING_STATUS = 1;
    private static final int STOPPED_STATUS = 2;
    /**
     * Starting at the default count keeps the divisor non-zero before any backup runs.
     * startBackup(0) can still set it to zero.
     */
    private static int totalItems = RestoreConstants.DEFAULT_RESTORE_ITEM_COUNT;
    private static int finishedItems = 0;
    private static volatile int backupStatus = IDLE_STATUS;
    private static final Object lock = new Object();

    private BackupManager() {}

    /**
     * Start backup.
     *
     * @param allItems all items
     * @return true if can start，or false
     */
    public static boolean startBackup(int allItems) {
        // Negative counts are rejected before locking. Zero is accepted, and progress then reports
        // 0.
        if (allItems < 0) {
            LOGGER.warn("Invalid allItem\uff1a{}", allItems);
            return false;
        }
        synchronized (lock) {
            // A new backup may start from idle or stopped. While one is running this returns false
            // and leaves the counters untouched.
            if (backupStatus == IDLE_STATUS || backupStatus == STOPPED_STATUS) {
                backupStatus = RUNNING_STATUS;
                finishedItems = 0;
                totalItems = allItems;
                LOGGER.debug("startBackup backupStatus: {}", backupStatus);
                return true;
            }
            return false;
        }
    }

    /**
     * Stop backup.
     *
     * @param reset reset whether reset backup status
     */
    public static void stopBackup(boolean reset) {
        // reset=true returns to idle and false leaves stopped; either state lets the next
        // startBackup succeed.
        if (reset) {
            synchronized (lock) {
                backupStatus = IDLE_STATUS;
            }
        } else {
            synchronized (lock) {
                backupStatus = STOPPED_STATUS;
            }
        }
        LOGGER.debug("stopBackup backupStatus: {}", backupStatus);
    }

    /**
     * finish backup item.
     *
     * @param items finished item to add
     * @param type  to distinguish is manual or auto backup
     */
    public static void finishItem(int items, BackupType type) {
        // Only manual backup show backup progress
        if (BackupType.MANUAL.equals(type)) {
            // This clamps to one below the total, so progress stays under 100 until finishBackup.
            // Total 20, finished 18, add 5 gives 19, which is 95 percent.
            if (finishedItems + items > totalItems) {
                finishedItems = totalItems - 1;
            } else {
                finishedItems = finishedItems + items;
            }
            LOGGER.debug("finished item {}", finishedItems);
        }
    }

    /**
     * finish all item.
     */
    public static void finishBackup() {
        // Only this call brings progress to 100.
        finishedItems = totalItems;
        LOGGER.debug("backup finished all item {}, finished item {}", totalItems, finishedItems);
    }

    /**
     * get backup progress.
     *
     * @return backup result
     */
    public static BackupResult getBackupResult() {
        int percent = 0;
        if (totalItems != 0) {
            // The product is taken in int before the division. For 7 of 20: 700 / 20 = 35.
            percent = (int) Math.floor((double) (finishedItems * 100) / totalItems);
        }
        return new BackupResult(backupStatus, percent);
    }
}

package com.jaltatia.omada.common.omadac.restore;

/**
 * The type of RestoreConstants.
 */
public final class RestoreConstants {
    /**
     * Default item count.
     */
    public static final int DEFAULT_ITEM_COUNT = 20;

    /**
     * Default restore item count.
     */
    public static final int DEFAULT_RESTORE_ITEM_COUNT = 20;

    /**
     * Max item count.
     */
    public static final int MAX_ITEM_COUNT = 35;

    /**
     * Failed reset delay in milliseconds.
     */
    public static final int FAILED_RESET_DELAY_MS = 60000;

    /**
     * Default expand count.
     */
    public static final int DEFAULT_EXPAND_COUNT = 30;

    /**
     * default device scale.
     */
    public static final int DEFAULT_SCALE = 20;

    /**
     * Holds only static values. FAILED_RESET_DELAY_MS is 60000 ms, one minute, the window for
     * clearing a failed restore.
     */
    private RestoreConstants() {

    }
}

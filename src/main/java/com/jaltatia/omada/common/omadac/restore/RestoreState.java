package com.jaltatia.omada.common.omadac.restore;

/**
 * PREPARE_INIT is both the starting value and the value after stopRestore.
 */
public enum RestoreState {

    /**
     * Prepare stage
     */
    PREPARE_INIT,

    /**
     * Restoring stage
     */
    RESTORING
}

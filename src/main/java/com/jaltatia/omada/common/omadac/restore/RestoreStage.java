package com.jaltatia.omada.common.omadac.restore;

/**
 * This is separate from RestoreState, which holds RestoreManager's stage field.
 */
public enum RestoreStage {

    /**
     * Init stage
     */
    INIT_STAGE,

    /**
     * First restoring stage
     */
    RESTORING_FIRST_STAGE
}

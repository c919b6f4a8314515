package com.jaltatia.omada.cloud.common.task;

/**
 * Cached cloud connection state, used to change the LED only when the state changes.
 */
enum CloudConnectionState {
    /**
     * Cloud server disconnected.
     */
    DISCONNECTED,

    /**
     * Connected, but not bound with any user.
     */
    CONNECTED_WAIT_BINDING,

    /**
     * Connected, bound status.
     */
    CONNECTED_BOUND,

    /**
     * Disconnected, bound status.
     */
    DISCONNECTED_BOUND,

    /**
     * Cloud access disabled.
     */
    DISABLED
}

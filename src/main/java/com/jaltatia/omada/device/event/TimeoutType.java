/*
 * Names three timeout kinds as plain constants with no attached data.
 */
package com.jaltatia.omada.device.event;

public enum TimeoutType {
    PENDING_TIMEOUT,
    ADOPT_TIMEOUT,
    CONNECTED_TIMEOUT
}

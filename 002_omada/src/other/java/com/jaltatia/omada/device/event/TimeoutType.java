/*
 * Three named timeout kinds: pending, adopt and connected. Plain constants.
 */
package com.jaltatia.omada.device.event;

public enum TimeoutType {
    PENDING_TIMEOUT,
    ADOPT_TIMEOUT,
    CONNECTED_TIMEOUT
}

/*
 * Holds no data or methods; only the constant names and their order matter.
 */
package com.jaltatia.omada.common.access;

/**
 * State of cloud access shown for the controller: turned off, or turned on and connected or not.
 */
public enum CloudStatus {
    DISABLED,
    CONNECTED,
    DISCONNECTED
}

/*
 * Holds no data or methods; only the constant names and their order matter.
 */
package com.jaltatia.omada.common.access;

/**
 * Whether a cloud user can be reached: no cloud connection to ask, or online or offline.
 */
public enum CloudUserStatus {
    UNAVAILABLE,
    ONLINE,
    OFFLINE
}

/*
 * Passed to each CompatibleBase constructor and read back through getContext.
 */
package com.jaltatia.omada.compatible;

/**
 * Why a compatible unit runs: UPGRADE when the stored data is upgraded in place, RESTORE when
 * the data comes from a backup.
 */
public enum CompatibilityContext {
    UPGRADE,
    RESTORE
}

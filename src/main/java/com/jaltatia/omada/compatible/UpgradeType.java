/*
 * Tells upgrades whether they run at install time or during a backup restore.
 */
package com.jaltatia.omada.compatible;

public enum UpgradeType {
    INSTALL,
    RESTORE
}

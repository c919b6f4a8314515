/*
 * No value is attached to the constants, so ordinal() depends only on declaration order.
 */
package com.jaltatia.omada.common.constant;

/**
 * Kinds of statistic data restored from a backup, each with its own quota.
 */
public enum RestoreDataType {
    FIVE_MIN,
    HOURLY,
    DAILY,
    AP_5MIN,
    AP_HOURLY,
    AP_DAILY,
    OSW_HOUR
}

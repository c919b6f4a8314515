/*
 * Only the names carry meaning; no other data is stored on the constants.
 */
package com.jaltatia.omada.common.constant;

/**
 * Length of a statistic window.
 */
public enum TimeWindow {
    FIVE_MINUTES,
    HOUR,
    DAY
}

/*
 * Names four statistics time granularities, from five minutes to a week.
 */
package com.jaltatia.omada.common.constant;

public enum StatInterval {
    FIVE_MIN,
    HOUR,
    DAY,
    WEEK
}

/*
 * Four statistics intervals, from five minutes to a week, in rising order by declared position.
 */
package com.jaltatia.omada.common.constant;

public enum StatisticsInterval {
    FIVE_MIN,
    HOUR,
    DAY,
    WEEK
}

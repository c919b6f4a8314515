/*
 * Names the three aggregation granularities that ApStatRollup.rollup switches on.
 */
package com.jaltatia.omada.service.statistic.util;

public enum ApStatPeriod {
    FIVE_MIN, HOURLY, DAILY;
}

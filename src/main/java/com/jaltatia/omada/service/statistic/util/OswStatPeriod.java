/*
 * Names the three aggregation granularities that OswStatRollup.rollup switches on.
 */
package com.jaltatia.omada.service.statistic.util;

public enum OswStatPeriod {
    FIVE_MIN, HOURLY, DAILY;
}

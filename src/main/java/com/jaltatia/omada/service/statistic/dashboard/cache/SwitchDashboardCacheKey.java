/*
 * Key for SwitchDashboardCache; Lombok equals and hashCode use both fields, and changing a field
 * after put alters the hash.
 */
package com.jaltatia.omada.service.statistic.dashboard.cache;

import com.jaltatia.omada.service.statistic.dashboard.StatisticQueryKey;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class SwitchDashboardCacheKey {

    private StatisticQueryKey type;
    private SwitchDashboardMetric metric;

    public SwitchDashboardCacheKey() {
    }

    public SwitchDashboardCacheKey(StatisticQueryKey type, SwitchDashboardMetric metric) {
        this.type = type;
        this.metric = metric;
    }

}

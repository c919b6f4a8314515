/*
 * Stores AP statistics rows in one of three tables chosen by the StatPeriod, then checks that
 * table's row count against its limit from ClientQuota. Every save goes through saveApStatList,
 * which picks the repository and calls the matching trim method right after saving, so the count
 * it checks includes the new rows.
 */
package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseApStatDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sends each save to the repository for its granularity, then caps that table's row count using
 * ClientQuota.
 */
@Slf4j
@KeepClassNameAndSetter
public class ApStatRepoServiceImpl implements ApStatRepoService {
    /**
     * One repository per period; Spring fills these by field injection, so each must be set before
     * any save.
     */
    @Autowired
    private ApStat5MinRepository fiveMinRepository;
    @Autowired
    private ApStatHourlyRepository hourlyRepository;
    @Autowired
    private ApStatDailyRepository dailyRepository;

    @Override
    public <T extends BaseApStatDO> void saveApStatList(StatPeriod statGranularity, Iterable<T> apStatList) {
        // A null period throws NullPointerException here; a StatPeriod other than the three listed
        // only logs at debug level and saves nothing.
        switch (statGranularity) {
            case FIVE_MINUTE:
                // The raw Iterable cast lets a list typed only by the BaseApStatDO bound reach a
                // repository tied to one concrete class.
                fiveMinRepository.saveAll((Iterable) apStatList);
                trimFiveMinData();
                break;
            case HOURS:
                hourlyRepository.saveAll((Iterable) apStatList);
                trimHourlyData();
                break;
            case DAILY:
                dailyRepository.saveAll((Iterable) apStatList);
                trimDailyData();
                break;
            default:
                log.debug("should not reach here, in saveApStatList");
                break;
        }
    }

    private void trimFiveMinData() {
        // Strict comparison: if the limit were 1000, a count of 1000 keeps every row, while 1001
        // triggers one clear of getClearCount rows keyed on "time".
        if (fiveMinRepository.count() > ClientQuota.getApStatLimit(StatPeriod.FIVE_MINUTE)) {
            fiveMinRepository.clearTopByKey(ClientQuota.getClearCount(), "time", ApStat5MinDO.class);
        }
    }

    private void trimHourlyData() {
        if (hourlyRepository.count() > ClientQuota.getApStatLimit(StatPeriod.HOURS)) {
            hourlyRepository.clearTopByKey(ClientQuota.getClearCount(), "time", ApStatHourlyDO.class);
        }
    }

    private void trimDailyData() {
        if (dailyRepository.count() > ClientQuota.getApStatLimit(StatPeriod.DAILY)) {
            dailyRepository.clearTopByKey(ClientQuota.getClearCount(), "time", ApStatDailyDO.class);
        }
    }

}

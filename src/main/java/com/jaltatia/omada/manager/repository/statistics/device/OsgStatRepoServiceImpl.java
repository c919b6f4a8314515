/*
 * Saves lists of BaseOsgStatDO rows into the five-minute, hourly or daily table chosen by
 * StatPeriod, then applies that period's row limit from ClientQuota.getOsgStatLimit. Each branch
 * saves first and trims second, so the row count compared includes the rows just written, and the
 * trim check runs even when the list was empty.
 */
package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.statistic.BaseOsgStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@KeepClassNameAndSetter
public class OsgStatRepoServiceImpl implements OsgStatRepoService {
    /**
     * Spring injects these fields; saveOsgStatList needs all three set, one per period.
     */
    @Autowired
    private OsgStat5MinRepository fiveMinRepository;
    @Autowired
    private OsgStatHourlyRepository hourlyRepository;
    @Autowired
    private OsgStatDailyRepository dailyRepository;

    @Override
    public <T extends BaseOsgStatDO> void saveOsgStatList(StatPeriod statGranularity, Iterable<T> osgStatList) {
        // Switching on a null period throws NullPointerException; periods outside these three
        // cases fall to the debug log and store nothing.
        switch (statGranularity) {
            case FIVE_MINUTE:
                // The raw cast drops T so the list fits saveAll of a repository tied to one
                // concrete class.
                fiveMinRepository.saveAll((Iterable) osgStatList);
                trimFiveMinData();
                break;
            case HOURS:
                hourlyRepository.saveAll((Iterable) osgStatList);
                trimHourlyData();
                break;
            case DAILY:
                dailyRepository.saveAll((Iterable) osgStatList);
                trimDailyData();
                break;
            default:
                log.debug("should not reach here, in saveApStatList");
                break;
        }
    }

    private void trimFiveMinData() {
        // At most one clear per save: with a limit of 500 and a count of 520, getClearCount rows
        // are cleared by the "time" key once, and the count is not rechecked afterward.
        if (fiveMinRepository.count() > ClientQuota.getOsgStatLimit(StatPeriod.FIVE_MINUTE)) {
            fiveMinRepository.clearTopByKey(ClientQuota.getClearCount(), "time", OsgStat5MinDO.class);
        }
    }

    private void trimHourlyData() {
        if (hourlyRepository.count() > ClientQuota.getOsgStatLimit(StatPeriod.HOURS)) {
            hourlyRepository.clearTopByKey(ClientQuota.getClearCount(), "time", OsgStatHourlyDO.class);
        }
    }

    private void trimDailyData() {
        if (dailyRepository.count() > ClientQuota.getOsgStatLimit(StatPeriod.DAILY)) {
            dailyRepository.clearTopByKey(ClientQuota.getClearCount(), "time", OsgStatDailyDO.class);
        }
    }

}

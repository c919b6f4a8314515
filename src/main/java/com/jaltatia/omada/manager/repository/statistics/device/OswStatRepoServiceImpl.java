/*
 * Writes BaseOswStatDO lists to the table for the given StatPeriod and keeps each table's size in
 * check with ClientQuota.getOswStatLimit for that period. Saving and trimming share one repository
 * per period, and the trim follows the save in the same call, so rows are counted after insertion.
 */
package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.statistic.BaseOswStatDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@KeepClassNameAndSetter
public class OswStatRepoServiceImpl implements OswStatRepoService {
    /**
     * Injected by Spring; each period's save and trim use the same repository instance.
     */
    @Autowired
    private OswStat5MinRepository fiveMinRepository;
    @Autowired
    private OswStatHourlyRepository hourlyRepository;
    @Autowired
    private OswStatDailyRepository dailyRepository;

    @Override
    public <T extends BaseOswStatDO> void saveOswStatList(StatPeriod statGranularity, Iterable<T> oswStatList) {
        // A null period fails with NullPointerException at the switch; unlisted periods are logged
        // at debug and dropped.
        switch (statGranularity) {
            case FIVE_MINUTE:
                // Casting to raw Iterable is what lets the bounded generic list be passed to
                // saveAll of a repository tied to one concrete class.
                fiveMinRepository.saveAll((Iterable) oswStatList);
                trimFiveMinData();
                break;
            case HOURS:
                hourlyRepository.saveAll((Iterable) oswStatList);
                trimHourlyData();
                break;
            case DAILY:
                dailyRepository.saveAll((Iterable) oswStatList);
                trimDailyData();
                break;
            default:
                log.debug("should not reach here, in saveApStatList");
                break;
        }
    }

    private void trimFiveMinData() {
        // Only a count strictly above the limit clears rows; with a limit of 200, count 200 is
        // left alone and count 201 leads to one clearTopByKey call with getClearCount and the
        // "time" key.
        if (fiveMinRepository.count() > ClientQuota.getOswStatLimit(StatPeriod.FIVE_MINUTE)) {
            fiveMinRepository.clearTopByKey(ClientQuota.getClearCount(), "time", OswStat5MinDO.class);
        }
    }

    private void trimHourlyData() {
        if (hourlyRepository.count() > ClientQuota.getOswStatLimit(StatPeriod.HOURS)) {
            hourlyRepository.clearTopByKey(ClientQuota.getClearCount(), "time", OswStatHourlyDO.class);
        }
    }

    private void trimDailyData() {
        if (dailyRepository.count() > ClientQuota.getOswStatLimit(StatPeriod.DAILY)) {
            dailyRepository.clearTopByKey(ClientQuota.getClearCount(), "time", OswStatDailyDO.class);
        }
    }

}

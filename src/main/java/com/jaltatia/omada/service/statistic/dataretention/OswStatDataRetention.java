package com.jaltatia.omada.service.statistic.dataretention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * osw statistics retention unit
 */
@KeepClassNameAndSetter
public class OswStatDataRetention extends RetentionUnitAdapter {

    /**
     * 5 min statistics repository
     */
    @Autowired
    private OswStat5MinRepository stat5MinRepository;

    /**
     * hourly statistics repository
     */
    @Autowired
    private OswStatHourlyRepository hourlyRepository;

    /**
     * daily statistics repository
     */
    @Autowired
    private OswStatDailyRepository dailyRepository;

    /**
     * Delete all the expired data statistics from the database
     *
     * @param time data at or before this time is deleted
     */
    @Override
    public void purgeExpired(long time, boolean clientsDataEnable) {
        // The same inclusive cutoff is applied to every granularity, so a row stamped exactly at
        // time is removed from all three tables. If one delete throws, the later ones do not run.
        stat5MinRepository.deleteOswStat5MinDOByTimeLessThanEqual(time);
        hourlyRepository.deleteOswStatHourlyDOByTimeLessThanEqual(time);
        dailyRepository.deleteOswStatDailyDOByTimeLessThanEqual(time);
    }
}

package com.jaltatia.omada.service.statistic.dataretention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * osg statistics retention unit
 */
@KeepClassNameAndSetter
public class OsgStatDataRetention extends RetentionUnitAdapter {

    /**
     * 5 min statistics repository
     */
    @Autowired
    private OsgStat5MinRepository stat5MinRepository;

    /**
     * hourly statistics repository
     */
    @Autowired
    private OsgStatHourlyRepository hourlyRepository;

    /**
     * daily statistics repository
     */
    @Autowired
    private OsgStatDailyRepository dailyRepository;

    /**
     * Delete all the expired data statistics from the database
     *
     * @param time data at or before this time is deleted
     */
    @Override
    public void purgeExpired(long time, boolean clientsDataEnable) {
        // The same inclusive cutoff is applied to every granularity, so a row stamped exactly at
        // time is removed from all three tables. If one delete throws, the later ones do not run.
        stat5MinRepository.deleteOsgStat5MinDOByTimeLessThanEqual(time);
        hourlyRepository.deleteOsgStatHourlyDOByTimeLessThanEqual(time);
        dailyRepository.deleteOsgStatDailyDOByTimeLessThanEqual(time);
    }
}

package com.jaltatia.omada.service.statistic.dataretention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * association time statistics retention unit
 */
@KeepClassNameAndSetter
public class AssociationTimeStatRetentionUnit extends RetentionUnitAdapter {

    /**
     * Caps how far back each granularity may be kept, whatever period is requested.
     */
    private static final long fiveMinRetentionSeconds = TimeUnit.DAYS.toSeconds(7);

    private static final long hourlyRetentionSeconds = TimeUnit.DAYS.toSeconds(31);

    // Daily statistics are kept for one year on limited controller types, otherwise without limit
    private static final long dailyRetentionSeconds = OmadacType.isHardware() ? TimeUnit.DAYS.toSeconds(365) : Long.MAX_VALUE;

    /**
     * 5 min statistics repository
     */
    @Autowired
    private AssociationTimeStat5MinRepository stat5MinRepository;

    /**
     * hourly statistics repository
     */
    @Autowired
    private AssociationTimeStatHourlyRepository hourlyRepository;

    /**
     * daily statistics repository
     */
    @Autowired
    private AssociationTimeStatDailyRepository dailyRepository;

    /**
     * weekly statistics repository
     */
    @Autowired
    private AssociationTimeStatWeeklyRepository weeklyRepository;

    /**
     * Delete the expired data statistics from the database
     *
     * @param time retention period in seconds
     * @param useCutoff false to delete all the data statistics
     */
    @Override
    public void purgeExpired(long time, boolean useCutoff) {
        // With useCutoff false, time is ignored and every table is emptied, exactly as clearAll
        // does.
        if (useCutoff) {
            // Deletes use strict less-than, so a row stamped exactly at the cutoff is kept.
            long fiveMinCutoff = computeCutoffSeconds(time, fiveMinRetentionSeconds);
            stat5MinRepository.deleteByTimeLessThan(fiveMinCutoff);
            long hourlyCutoff = computeCutoffSeconds(time, hourlyRetentionSeconds);
            hourlyRepository.deleteByTimeLessThan(hourlyCutoff);
            long dailyCutoff = computeCutoffSeconds(time, dailyRetentionSeconds);
            dailyRepository.deleteByTimeLessThan(dailyCutoff);
            // Weekly rows have no cap, so the requested period applies directly.
            long weeklyCutoff = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - time;
            weeklyRepository.deleteByTimeLessThan(weeklyCutoff);
        } else {
            stat5MinRepository.deleteAll();
            hourlyRepository.deleteAll();
            dailyRepository.deleteAll();
            weeklyRepository.deleteAll();
        }
    }

    /**
     * Delete all the data statistics from the database
     */
    @Override
    public void clearAll() {
        stat5MinRepository.deleteAll();
        hourlyRepository.deleteAll();
        dailyRepository.deleteAll();
        weeklyRepository.deleteAll();
    }

    /**
     * Gives now in epoch seconds minus the smaller of the requested period and the cap. For
     * example, a 30-day request against the 7-day cap gives now minus 604800, so five-minute rows
     * older than 7 days go.
     */
    public long computeCutoffSeconds(long limit, long retentionSeconds) {
        long min = Math.min(limit, retentionSeconds);
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - min;
    }
}

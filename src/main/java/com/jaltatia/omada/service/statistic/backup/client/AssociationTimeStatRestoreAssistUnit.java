/*
 * Gives the ASSOCIATION_TIME_STAT key a way to empty the four tables that the backup and restore
 * units for that key read and write.
 */
package com.jaltatia.omada.service.statistic.backup.client;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The repositories are field-injected, so they stay null unless this class is used as the Spring
 * bean that StatisticBackupRegistry fetches.
 */
@KeepClassNameAndSetter
public class AssociationTimeStatRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private AssociationTimeStat5MinRepository fiveMinRepository;

    @Autowired
    private AssociationTimeStatHourlyRepository hourlyRepository;

    @Autowired
    private AssociationTimeStatDailyRepository dailyRepository;

    @Autowired
    private AssociationTimeStatWeeklyRepository weeklyRepository;

    /**
     * Deletes every row of all four association-time tables for every site, since it takes no site
     * argument.
     */
    public void clear() {
        // The tables are emptied in order: 5-minute, hourly, daily, then weekly. If one deleteAll
        // throws, the tables after it keep their rows.
        fiveMinRepository.deleteAll();
        hourlyRepository.deleteAll();
        dailyRepository.deleteAll();
        weeklyRepository.deleteAll();
    }
}

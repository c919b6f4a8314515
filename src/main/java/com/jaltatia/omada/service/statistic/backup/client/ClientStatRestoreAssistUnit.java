/*
 * Gives restore one call that wipes stored client statistics at all four granularities, using the
 * same repository types that the client backup and restore units read and write.
 */
package com.jaltatia.omada.service.statistic.backup.client;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientStatRestoreAssistUnit extends RestoreAssistUnit {
    /**
     * Spring fills these four repositories by field injection, since the class has no constructor
     * or setter that sets them.
     */
    @Autowired
    private ClientStat5MinRepository stat5MinRepository;
    @Autowired
    private ClientStatHourlyRepository hourlyRepository;
    @Autowired
    private ClientStatDailyRepository dailyRepository;
    @Autowired
    private ClientStatWeeklyRepository weeklyRepository;

    /**
     * Empties all four client statistic repositories. deleteAll is given no site, so nothing here
     * limits the deletion to one site.
     */
    public void clear() {
        // Deletes run from 5-minute to weekly, and an exception from one stops the ones after it.
        stat5MinRepository.deleteAll();
        hourlyRepository.deleteAll();
        dailyRepository.deleteAll();
        weeklyRepository.deleteAll();
    }
}

/*
 * Reads client statistics and association-time statistics of a site over a time range. Each method
 * picks one of four repositories by the requested statistic period (five-minute, hourly, daily or
 * weekly) and passes site, start and end through unchanged. A null period or a period without a
 * mapped repository gives an empty list instead of a query.
 */
package com.jaltatia.omada.manager.repository.statistics;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepository;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientStatRepoServiceImpl implements ClientStatRepoService {
    @Autowired
    private ClientStat5MinRepository clientStat5MinRepository;
    @Autowired
    private ClientStatHourlyRepository clientStatHourlyRepository;
    @Autowired
    private ClientStatDailyRepository clientStatDailyRepository;
    @Autowired
    private ClientStatWeeklyRepository clientStatWeeklyRepository;

    @Autowired
    private AssociationTimeStat5MinRepository associationTimeStat5MinRepository;
    @Autowired
    private AssociationTimeStatHourlyRepository associationTimeStatHourlyRepository;
    @Autowired
    private AssociationTimeStatDailyRepository associationTimeStatDailyRepository;
    @Autowired
    private AssociationTimeStatWeeklyRepository associationTimeStatWeeklyRepository;

    @Override
    public List<? extends BaseClientStatDO> findClientStats(String site, StatPeriod period, long start, long end) {
        // The null check must come before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (period == null) {
            return Collections.emptyList();
        }
        // Each period maps to its own repository. For example, a daily request over a week's range
        // queries only the daily repository.
        switch (period) {
            case FIVE_MINUTE:
                return clientStat5MinRepository.findBySiteAndTimeBetween(site, start, end);
            case HOURS:
                return clientStatHourlyRepository.findBySiteAndTimeBetween(site, start, end);
            case DAILY:
                return clientStatDailyRepository.findBySiteAndTimeBetween(site, start, end);
            case WEEKLY:
                return clientStatWeeklyRepository.findBySiteAndTimeBetween(site, start, end);
            // Any other period value returns an empty list instead of querying.
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public List<? extends AssociationTimeStatPO> findAssociationTimeStats(String site, StatPeriod period, long start, long end) {
        // A null period needs the same guard here, since the switch below would throw on it.
        if (period == null) {
            return Collections.emptyList();
        }
        // The period maps to repositories in the same way as for client stats, but over the
        // association-time repositories.
        switch (period) {
            case FIVE_MINUTE:
                return associationTimeStat5MinRepository.findBySiteAndTimeBetween(site, start, end);
            case HOURS:
                return associationTimeStatHourlyRepository.findBySiteAndTimeBetween(site, start, end);
            case DAILY:
                return associationTimeStatDailyRepository.findBySiteAndTimeBetween(site, start, end);
            case WEEKLY:
                return associationTimeStatWeeklyRepository.findBySiteAndTimeBetween(site, start, end);
            // Period values with no association-time repository return an empty list.
            default:
                return Collections.emptyList();
        }
    }
}

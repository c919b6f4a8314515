/*
 * Declares per-site statistics lookups over a start–end range at a chosen period, which
 * ClientStatRepoServiceImpl routes to a per-period repository.
 */
package com.jaltatia.omada.manager.repository.statistics;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;

import java.util.List;

public interface ClientStatRepoService {

    /**
     * The element type depends on the period, hence the wildcard list.
     */
    List<? extends BaseClientStatDO> findClientStats(String site, StatPeriod period, long start, long end);

    /**
     * As with client stats, the element type follows the period; ClientStatRepoServiceImpl returns
     * an empty list for a null or unmatched period.
     */
    List<? extends AssociationTimeStatPO> findAssociationTimeStats(String site, StatPeriod period, long start, long end);
}

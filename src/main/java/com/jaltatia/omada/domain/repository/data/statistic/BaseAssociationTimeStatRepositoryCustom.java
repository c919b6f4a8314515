/*
 * Generic custom contract for association-time records: a paged site and time-range query, and
 * trimming a given number of records, each taking the concrete entity class.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

public interface BaseAssociationTimeStatRepositoryCustom<E extends AssociationTimeStatPO> {
    List<E> findBySiteAndTimeBetweenWithPage(String site, long minTime, long maxTime, QueryPage page, Class<E> entityClass);

    void clearTop(int clearSize, Class<E> entityClass);
}

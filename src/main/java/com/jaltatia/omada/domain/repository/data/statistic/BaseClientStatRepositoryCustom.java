/*
 * Generic custom contract whose methods take the concrete entity class so one implementation can
 * serve each client statistics collection, for paged site range queries and trimming.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

/**
 * Custom Repository for client statisticsDO DB
 */
public interface BaseClientStatRepositoryCustom<E extends BaseClientStatDO> {
    List<E> findBySiteAndTimeBetweenWithPage(String site, long startTime, long endTime, QueryPage q, Class<E> entityClass);

    void clearTop(int clearSize, Class<E> entityClass);
}

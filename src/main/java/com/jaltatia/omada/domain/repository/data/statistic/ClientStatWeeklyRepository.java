/*
 * Combines the shared client statistic queries, the weekly custom fragment and CrudRepository's
 * generic operations, keyed by a String id, into one repository for ClientStatWeeklyDO.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatWeeklyDO;

import org.springframework.data.repository.CrudRepository;

public interface ClientStatWeeklyRepository
        extends BaseClientStatRepository<ClientStatWeeklyDO>, ClientStatWeeklyRepositoryCustom,
        CrudRepository<ClientStatWeeklyDO, String> {
}

/*
 * Combines the shared client statistic queries, the daily custom fragment and CrudRepository's
 * generic operations, keyed by a String id, into one repository for ClientStatDailyDO.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatDailyDO;

import org.springframework.data.repository.CrudRepository;

public interface ClientStatDailyRepository
        extends BaseClientStatRepository<ClientStatDailyDO>, ClientStatDailyRepositoryCustom,
        CrudRepository<ClientStatDailyDO, String> {
}

package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStat5MinDO;

import org.springframework.stereotype.Repository;

/**
 * ClientStat5Min Repository
 */
@Repository
public interface ClientStat5MinRepository
        extends BaseClientStatRepository<ClientStat5MinDO>, ClientStat5MinRepositoryCustom {
}

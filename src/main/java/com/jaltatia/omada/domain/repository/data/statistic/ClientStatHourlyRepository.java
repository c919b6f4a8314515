package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatHourlyDO;

import org.springframework.data.repository.CrudRepository;

/**
 * ClientStatHourly Repository
 */
public interface ClientStatHourlyRepository
        extends BaseClientStatRepository<ClientStatHourlyDO>, ClientStatHourlyRepositoryCustom,
        CrudRepository<ClientStatHourlyDO, String> {
}

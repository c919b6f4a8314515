/*
 * Fixes the shared client statistic custom-query contract to ClientStat5MinDO and adds no methods
 * of its own.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStat5MinDO;

public interface ClientStat5MinRepositoryCustom extends BaseClientStatRepositoryCustom<ClientStat5MinDO> {
}

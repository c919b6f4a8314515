/*
 * Fixes the shared client statistic custom-query contract to ClientStatDailyDO and adds no methods
 * of its own.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatDailyDO;

public interface ClientStatDailyRepositoryCustom extends BaseClientStatRepositoryCustom<ClientStatDailyDO> {
}

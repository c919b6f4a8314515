/*
 * Fixes the shared client statistic custom-query contract to ClientStatHourlyDO and adds no
 * methods of its own.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatHourlyDO;

public interface ClientStatHourlyRepositoryCustom extends BaseClientStatRepositoryCustom<ClientStatHourlyDO> {
}

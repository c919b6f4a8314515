/*
 * Fixes the shared client statistic custom-query contract to ClientStatWeeklyDO and adds no
 * methods of its own.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatWeeklyDO;

public interface ClientStatWeeklyRepositoryCustom extends BaseClientStatRepositoryCustom<ClientStatWeeklyDO> {
}

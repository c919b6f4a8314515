/*
 * Binds the generic paged-query and trimming contract to hourly association-time records.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatHourlyPO;

public interface AssociationTimeStatHourlyRepositoryCustom extends BaseAssociationTimeStatRepositoryCustom<AssociationTimeStatHourlyPO> {
}

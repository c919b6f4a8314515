/*
 * Binds the generic paged-query and trimming contract to five-minute association-time records.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;

public interface AssociationTimeStat5MinRepositoryCustom extends BaseAssociationTimeStatRepositoryCustom<AssociationTimeStat5MinPO> {
}

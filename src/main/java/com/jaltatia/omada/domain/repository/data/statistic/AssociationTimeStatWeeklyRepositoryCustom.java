/*
 * Binds the generic paged-query and trimming contract to weekly association-time records.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatWeeklyPO;

public interface AssociationTimeStatWeeklyRepositoryCustom extends BaseAssociationTimeStatRepositoryCustom<AssociationTimeStatWeeklyPO> {

}

/*
 * Binds the generic paged-query and trimming contract to daily association-time records.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatDailyPO;

public interface AssociationTimeStatDailyRepositoryCustom  extends BaseAssociationTimeStatRepositoryCustom<AssociationTimeStatDailyPO> {
}

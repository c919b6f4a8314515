/*
 * Fixes the entity type of the association-time base to the daily record, inheriting its paged
 * site query and newest-record removal unchanged.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatDailyPO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepositoryCustom;

public class AssociationTimeStatDailyRepositoryCustomImpl extends BaseAssociationTimeStatRepositoryCustomImpl<AssociationTimeStatDailyPO> implements AssociationTimeStatDailyRepositoryCustom {
}

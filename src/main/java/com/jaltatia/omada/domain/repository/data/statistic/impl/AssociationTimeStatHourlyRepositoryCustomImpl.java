/*
 * Fixes the entity type of the association-time base to the hourly record, inheriting its paged
 * site query and newest-record removal unchanged, with nothing added here.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatHourlyPO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepositoryCustom;

public class AssociationTimeStatHourlyRepositoryCustomImpl extends BaseAssociationTimeStatRepositoryCustomImpl<AssociationTimeStatHourlyPO>
        implements AssociationTimeStatHourlyRepositoryCustom {
}

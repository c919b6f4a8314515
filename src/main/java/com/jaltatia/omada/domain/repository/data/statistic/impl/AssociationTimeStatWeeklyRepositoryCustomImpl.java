/*
 * Fixes the entity type of the association-time base to the weekly record, inheriting its paged
 * site query and newest-record removal unchanged, with nothing added here.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatWeeklyPO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepositoryCustom;

public class AssociationTimeStatWeeklyRepositoryCustomImpl extends BaseAssociationTimeStatRepositoryCustomImpl<AssociationTimeStatWeeklyPO>
        implements AssociationTimeStatWeeklyRepositoryCustom {
}

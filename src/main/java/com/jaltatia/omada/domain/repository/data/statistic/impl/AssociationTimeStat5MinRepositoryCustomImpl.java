/*
 * Fixes the entity type of the association-time base to the five-minute record, inheriting its
 * paged site query and newest-record removal unchanged.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepositoryCustom;

public class AssociationTimeStat5MinRepositoryCustomImpl extends BaseAssociationTimeStatRepositoryCustomImpl<AssociationTimeStat5MinPO>
        implements AssociationTimeStat5MinRepositoryCustom {
}

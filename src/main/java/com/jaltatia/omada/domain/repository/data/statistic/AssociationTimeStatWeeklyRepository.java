/*
 * Repository for weekly association-time records, joining the generic base finders and deleters
 * with the paged custom query contract.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatWeeklyPO;

import org.springframework.stereotype.Repository;

@Repository
public interface AssociationTimeStatWeeklyRepository extends AssociationTimeStatWeeklyRepositoryCustom, BaseAssociationTimeStatRepository<AssociationTimeStatWeeklyPO> {
}

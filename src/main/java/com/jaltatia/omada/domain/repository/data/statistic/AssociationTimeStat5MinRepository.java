/*
 * Repository for five-minute association-time records, joining the generic base finders and
 * deleters with the paged custom query contract.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;

import org.springframework.stereotype.Repository;

@Repository
public interface AssociationTimeStat5MinRepository extends AssociationTimeStat5MinRepositoryCustom, BaseAssociationTimeStatRepository<AssociationTimeStat5MinPO> {
}

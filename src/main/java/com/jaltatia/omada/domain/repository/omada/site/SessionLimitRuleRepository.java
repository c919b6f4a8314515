/*
 * Spring Data MongoDB repository for session limit rules, with grid paging from
 * SessionLimitRuleRepositoryCustom. Most methods filter by site; the source-id lookups do not.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SessionLimitRuleRepository extends SessionLimitRuleRepositoryCustom, MongoRepository<SessionLimitRuleDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    /**
     * Not filtered by site: true when any other rule lists at least one of the given source ids.
     */
    boolean existsBySourceIdsInAndIdNot(Collection<String> sourceIds, String id);

    List<SessionLimitRuleDO> findBySite(String site);

    List<SessionLimitRuleDO> findBySiteAndIndexInAndIdIn(String site, Collection<Integer> indexs, Collection<String> ids);

    List<SessionLimitRuleDO> findBySourceIdsContaining(String sourceIds);

    /**
     * Returns the rule with the highest index in the site, or null when the site has no rules.
     */
    SessionLimitRuleDO findFirstBySiteOrderByIndexDesc(String site);
}

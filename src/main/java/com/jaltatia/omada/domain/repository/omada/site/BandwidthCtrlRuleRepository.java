/*
 * Stores BandwidthCtrlRuleDO rules with derived queries per site, index, WAN port and source ids;
 * getGrid comes from BandwidthCtrlRuleRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BandwidthCtrlRuleRepository extends BandwidthCtrlRuleRepositoryCustom, MongoRepository<BandwidthCtrlRuleDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    boolean existsBySourceIdsContaining(String sourceIds);

    List<BandwidthCtrlRuleDO> findBySite(String site);

    List<BandwidthCtrlRuleDO> findBySiteAndIndexGreaterThan(String site, Integer index);

    /**
     * Both In conditions must hold, so a rule matches only when its index and its id are each in
     * the given collections.
     */
    List<BandwidthCtrlRuleDO> findBySiteAndIndexInAndIdIn(String site, Collection<Integer> indexs, Collection<String> ids);

    List<BandwidthCtrlRuleDO> findBySiteAndWanPortIdsIn(String site, Collection<Integer> wanPortIds);

    List<BandwidthCtrlRuleDO> findBySourceIdsContaining(String sourceIds);

    /**
     * Returns null when the site has no rules.
     */
    BandwidthCtrlRuleDO findFirstBySiteOrderByIndexDesc(String site);
}

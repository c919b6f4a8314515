/*
 * Spring Data MongoDB repository for URL filtering rules, ordered by an index within each site and
 * type, with grid paging from UrlFilteringRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UrlFilteringRepository extends UrlFilteringRepositoryCustom, MongoRepository<UrlFilteringDO, String> {

    long countBySiteAndTypeAndStatus(String site, String type, Boolean status);

    void deleteBySite(String site);

    boolean existsBySiteAndTypeAndNameAndIdNot(String site, String type, String name, String id);

    /**
     * Not filtered by site.
     */
    List<UrlFilteringDO> findByIndexInAndIdIn(Collection<Integer> indexs, Collection<String> ids);

    List<UrlFilteringDO> findBySite(String site);

    UrlFilteringDO findBySiteAndId(String site, String id);

    /**
     * Returns the rules with the given status that share at least one source id, lowest index
     * first.
     */
    List<UrlFilteringDO> findBySiteAndStatusAndSourceIdsInOrderByIndexAsc(String site, Boolean status, Collection<String> sourceIds);

    /**
     * Strictly greater: an index of 3 returns the rules at 4 and above.
     */
    List<UrlFilteringDO> findBySiteAndTypeAndIndexGreaterThan(String site, String type, Integer index);

    List<UrlFilteringDO> findBySiteAndTypeOrderByIndexAsc(String site, String type);

    /**
     * Not filtered by site.
     */
    List<UrlFilteringDO> findBySourceIdsContaining(String sourceIds);

    /**
     * Returns the rule with the highest index for the site and type, or null when there is none.
     */
    UrlFilteringDO findFirstBySiteAndTypeOrderByIndexDesc(String site, String type);
}

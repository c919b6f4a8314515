/*
 * Stores AclDO rules and adds Spring Data derived queries on site, type, status, index, source ids
 * and destination ids; getGrid comes from AclRepositoryCustom. Several queries sort or filter by
 * index within one site and type, and the count, delete and list queries act on every match.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.AclDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AclRepository extends AclRepositoryCustom, MongoRepository<AclDO, String> {

    long countBySiteAndTypeAndStatus(String site, Integer type, Boolean status);

    void deleteBySite(String site);

    /**
     * Containing matches an element of a collection field, or a substring of a string field.
     */
    boolean existsByDestinationIdsContaining(String destinationIds);

    boolean existsBySiteAndStatusAndSourceIdsContaining(String site, Boolean status, String sourceIds);

    /**
     * True when a rule other than the one with this id already has the name in the same site and
     * type.
     */
    boolean existsBySiteAndTypeAndNameAndIdNot(String site, Integer type, String name, String id);

    List<AclDO> findByDestinationIdsContaining(String destinationIds);

    List<AclDO> findBySite(String site);

    List<AclDO> findBySiteAndBindingType(String site, Integer bindingType);

    /**
     * Returns null when nothing matches. More than one match throws
     * IncorrectResultSizeDataAccessException.
     */
    AclDO findBySiteAndId(String site, String id);

    List<AclDO> findBySiteAndStatusAndSourceIdsInOrderByIndexAsc(String site, Boolean status, Collection<String> sourceIds);

    List<AclDO> findBySiteAndType(String site, Integer type);

    List<AclDO> findBySiteAndTypeAndIndexGreaterThan(String site, Integer type, Integer index);

    List<AclDO> findBySiteAndTypeAndStatusAndSourceTypeNotOrderByIndexAsc(String site, Integer type, Boolean status, Integer sourceType);

    List<AclDO> findBySiteAndTypeAndStatusOrderByIndexAsc(String site, Integer type, Boolean status);

    List<AclDO> findBySiteAndTypeOrderByIndexAsc(String site, Integer type);

    List<AclDO> findBySourceIdsContaining(String sourceIds);

    List<AclDO> findByType(Integer type);

    List<AclDO> findByTypeAndIndexInAndIdIn(Integer type, Collection<Integer> indexs, Collection<String> ids);

    List<AclDO> findByTypeAndStatusAndDestinationIdsContaining(Integer type, Boolean status, String destinationIds);

    List<AclDO> findByTypeAndStatusAndSourceIdsContaining(Integer type, Boolean status, String sourceIds);

    List<AclDO> findByVlanNetworkId(String vlanNetworkId);

    /**
     * Returns the rule with the highest index for the site and type, or null when there is none.
     */
    AclDO findFirstBySiteAndTypeOrderByIndexDesc(String site, Integer type);
}

/*
 * Spring Data MongoDB repository for port forwarding rules, with grid paging added through
 * PortForwardingRepositoryCustom. The derived methods filter by site. The two string queries share
 * one filter: one returns only whether a match exists, the other returns the matches.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PortForwardingRepository extends PortForwardingRepositoryCustom, MongoRepository<PortForwardingDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    List<PortForwardingDO> findBySite(String site);

    List<PortForwardingDO> findBySiteAndInterfaceWanPortIdIn(String site, Collection<Integer> interfaceWanPortIds);

    /**
     * Positional ?0 to ?3 follow the parameter order. With id null, '_id' $ne null matches every
     * stored rule, so a rule that has no id yet is checked against all rules in the site.
     */
    @Query(value = "{'site': ?0, 'interface_wan_port_id': {'$in': ?1}, 'dmz': ?2, '_id': {'$ne': ?3}}", exists = true)
    boolean existsBySiteAndInterfaceWanPortIdInAndDMZAndIdNot(String site, Collection<Integer> interfaceWanPortIds, Boolean dmz, String id);

    @Query("{'site': ?0, 'interface_wan_port_id': {'$in': ?1}, 'dmz': ?2, '_id': {'$ne': ?3}}")
    List<PortForwardingDO> findBySiteAndInterfaceWanPortIdInAndDMZAndIdNot(String site, Collection<Integer> interfaceWanPortIds, Boolean dmz, String id);
}

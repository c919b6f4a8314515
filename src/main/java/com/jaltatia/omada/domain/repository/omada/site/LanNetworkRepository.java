/*
 * Stores LanNetworkDO networks per site, with derived queries on purpose, VLAN, interface ids,
 * portal and the primary flag. Custom lookups and getGrid come from LanNetworkRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LanNetworkRepository extends LanNetworkRepositoryCustom, MongoRepository<LanNetworkDO, String> {

    long countByIdInAndPurpose(Collection<String> ids, String purpose);

    long countBySite(String site);

    void deleteBySite(String site);

    /**
     * Both IdNot checks skip the document with this id, so that document does not clash with its
     * own name or VLAN.
     */
    boolean existsBySiteAndNameAndIdNot(String site, String name, String id);

    boolean existsBySiteAndVlanAndIdNot(String site, Integer vlan, String id);

    List<LanNetworkDO> findByIdIn(Collection<String> ids);

    List<LanNetworkDO> findByPurposeAndIdIn(String purpose, Collection<String> ids);

    List<LanNetworkDO> findBySite(String site);

    LanNetworkDO findBySiteAndEntryId(String site, Integer entryId);

    /**
     * IsIn matches networks whose interfaceIds value is in the collection. For an array field, one
     * shared element is enough.
     */
    List<LanNetworkDO> findBySiteAndInterfaceIdsIsIn(String site, Collection<Integer> interfaceIds);

    List<LanNetworkDO> findBySiteAndPortalEnableAndPortalId(String site, Boolean portalEnable, String portalId);

    /**
     * One result is expected; the result is null when no network of the site has that primary
     * value.
     */
    LanNetworkDO findBySiteAndPrimary(String site, Boolean primary);

    List<LanNetworkDO> findBySiteAndPurpose(String site, String purpose);

    List<LanNetworkDO> findBySiteAndPurposeAndIdNot(String site, String purpose, String id);

    List<LanNetworkDO> findBySiteAndPurposeAndInterfaceIdsIsIn(String site, String purpose, Collection<Integer> interfaceIds);

    LanNetworkDO findBySiteAndVlan(String site, Integer vlan);

    List<LanNetworkDO> findBySiteAndVlanNotIn(String site, Collection<Integer> vlans);

    LanNetworkDO findByIdAndPurpose(String id, String purpose);
}

/*
 * A Spring Data repository for ClientDO keyed by String ids; queries are derived from the method
 * names, and the custom operations come from ClientRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.client;

import com.jaltatia.omada.domain.entity.omada.client.ClientDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ClientRepository extends ClientRepositoryCustom, CrudRepository<ClientDO, String>, PagingAndSortingRepository<ClientDO, String> {
    ClientDO findByMacAndSite(String mac, String site);

    List<ClientDO> findByBlock(boolean block);

    List<ClientDO> findBySiteAndBlock(String site, boolean block);

    List<ClientDO> findBySite(String site);

    /**
     * The underscore marks a nested path: the enable flag inside the client's rateLimit must be
     * true.
     */
    List<ClientDO> findBySiteAndRateLimit_EnableIsTrue(String site);

    long countBySiteAndRateLimit_EnableIsTrue(String site);

    long countBySiteAndBlock(String site, boolean block);

    List<ClientDO> findBySiteAndIpSetting_UseFixedAddrIsTrue(String site);

    /**
     * Matches clients on a site with the given fixed IP, leaving out the client with the given id.
     */
    List<ClientDO> findBySiteAndIpSetting_IpAndIdNot(String site, String ip, String id);

    void deleteByMacAndSite(String mac, String site);

    void deleteBySite(String siteId);

    /**
     * Deletes only those listed ids whose lastSeen is below ts.
     */
    void deleteByIdInAndLastSeenLessThan(Collection<String> id, long ts);
}

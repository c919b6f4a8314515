/*
 * Stores DdnsDO entries per site, with a derived delete, lookups by interface port and duplicate
 * checks; getGrid comes from DdnsRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DdnsRepository extends DdnsRepositoryCustom, MongoRepository<DdnsDO, String> {

    void deleteBySite(String site);

    /**
     * True when an entry other than the one with this id, in the same site, already uses this
     * service and domain name.
     */
    boolean existsBySiteAndServiceAndDomainNameAndIdNot(String site, Integer service, String domainName, String id);

    boolean existsBySiteAndServiceAndInterfacePortIdAndIdNot(String site, Integer service, Integer interfacePortId, String id);

    List<DdnsDO> findBySite(String site);

    List<DdnsDO> findBySiteAndInterfacePortIdIn(String site, Collection<Integer> interfacePortIds);
}

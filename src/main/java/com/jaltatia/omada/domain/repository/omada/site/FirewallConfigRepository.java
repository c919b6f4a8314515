/*
 * Stores FirewallConfigPO documents. findBySite returns the match or null, and the derived delete
 * removes documents matching both site and MAC.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FirewallConfigRepository extends MongoRepository<FirewallConfigPO, String> {

    void deleteBySiteAndMac(String site, String mac);

    FirewallConfigPO findBySite(String site);
}

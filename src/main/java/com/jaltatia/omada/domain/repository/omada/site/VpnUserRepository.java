/*
 * Spring Data MongoDB derived queries over VPN users, filtered by site, with custom queries from
 * the setting package.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.repository.omada.site.setting.VpnUserRepositoryCustom;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VpnUserRepository extends VpnUserRepositoryCustom, MongoRepository<VpnUserPO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    List<VpnUserPO> findBySite(String site);

    /**
     * Containing matches one element of a collection field, or a substring of a string field.
     */
    List<VpnUserPO> findBySiteAndServersContains(String site, String servers);

    /**
     * Single result: returns null for no match and throws when several match.
     */
    VpnUserPO findBySiteAndUsername(String site, String username);
}

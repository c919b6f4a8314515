/*
 * Repository of FreeAuthPolicyPO documents, combining the FreeAuthPolicyRepositoryCustom queries
 * with site-scoped derived finders and deletes.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FreeAuthPolicyRepository extends FreeAuthPolicyRepositoryCustom, MongoRepository<FreeAuthPolicyPO, String> {

    void deleteBySite(String site);

    FreeAuthPolicyPO deleteBySiteAndEntryId(String site, Integer entryId);

    List<FreeAuthPolicyPO> findBySite(String site);

    /**
     * Matches policyType against the collection with $in, so an empty collection returns no
     * policies.
     */
    List<FreeAuthPolicyPO> findBySiteAndPolicyTypeIn(String site, Collection<Integer> policyTypes);
}

/*
 * Contract for storing, listing and removing a site's free-auth policies, one by entry id or many
 * by policy type, and for asking whether a client's IP and MAC fall under a policy.
 */
package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

import java.util.Collection;
import java.util.List;

public interface FreeAuthPolicyRepoService {

    List<FreeAuthPolicyPO> findPoliciesBySite(String siteId);

    List<FreeAuthPolicyPO> savePolicies(List<FreeAuthPolicyPO> freeAuthPolicies);

    FreeAuthPolicyPO deletePolicy(String siteId, int entryId);

    List<FreeAuthPolicyPO> removePoliciesByTypes(String siteId, Collection<Integer> types);

    boolean isClientFreeAuth(String siteId, String clientIp, String clientMac);
}

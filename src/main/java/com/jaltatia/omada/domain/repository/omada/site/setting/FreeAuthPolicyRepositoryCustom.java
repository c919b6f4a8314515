/*
 * Declares the free-authentication policy queries that Spring Data cannot derive from method
 * names. FreeAuthPolicyRepository extends this interface, so callers reach these queries and the
 * derived finders through the same bean. Several of them take collections of policy types and URLs
 * as filters.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

import java.util.Collection;
import java.util.List;

/**
 * Queries implemented by FreeAuthPolicyRepositoryCustomImpl.
 */
public interface FreeAuthPolicyRepositoryCustom {

    boolean isClientFreeAuth(String site, String clientIp, String clientMac);

    List<FreeAuthPolicyPO> findAllAndRemoveBySiteAndPolicyTypeIn(String site, Collection<Integer> types);

    List<FreeAuthPolicyPO> findAllAndRemoveBySiteAndUrlAndPolicyType(String site, String url, Integer type);

    List<FreeAuthPolicyPO> findAllAndRemoveBySiteAndPolicyTypeInAndUrlNotIn(String site, Collection<Integer> types, Collection<String> urls);

    List<FreeAuthPolicyPO> findBySiteAndPolicyTypeInAndUrlIn(String site, Collection<Integer> types, Collection<String> urls);
}

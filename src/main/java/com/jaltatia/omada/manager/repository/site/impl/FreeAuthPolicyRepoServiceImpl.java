/*
 * Stores a site's free-auth policies through FreeAuthPolicyRepository and gives new entries an id
 * from MongoSequenceRepository before saving. Lookup, single delete and the client check pass
 * straight to the repository. Bulk removal by policy type picks one of two repository queries,
 * depending on whether type 1 is requested and default free auth is supported.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.manager.support.PortalUtils;
import com.jaltatia.omada.manager.repository.site.FreeAuthPolicyRepoService;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class FreeAuthPolicyRepoServiceImpl implements FreeAuthPolicyRepoService {

    @Autowired
    private MongoSequenceRepository sequenceRepository;
    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;

    @Override
    public List<FreeAuthPolicyPO> findPoliciesBySite(String siteId) {
        return freeAuthPolicyRepository.findBySite(siteId);
    }

    @Override
    public List<FreeAuthPolicyPO> savePolicies(List<FreeAuthPolicyPO> freeAuthPolicies) {
        for(FreeAuthPolicyPO freeAuthPolicy : freeAuthPolicies) {
            // Only policies without an entry id get one, drawn from the sequence for their site,
            // so re-saving existing policies keeps their ids. A null list throws
            // NullPointerException in the for-each.
            if (freeAuthPolicy.getEntryId() == null) {
                freeAuthPolicy.setEntryId(sequenceRepository.getSequenceStartNumber(freeAuthPolicy.getSite(), freeAuthPolicy));
            }
        }
        // saveAll yields an Iterable, which is copied into a list to fit the List return type.
        return Lists.newArrayList(freeAuthPolicyRepository.saveAll(freeAuthPolicies));
    }

    @Override
    public FreeAuthPolicyPO deletePolicy(String siteId, int entryId) {
        return freeAuthPolicyRepository.deleteBySiteAndEntryId(siteId, entryId);
    }

    @Override
    public boolean isClientFreeAuth(String siteId, String clientIp, String clientMac) {
        return freeAuthPolicyRepository.isClientFreeAuth(siteId, clientIp, clientMac);
    }

    @Override
    public List<FreeAuthPolicyPO> removePoliciesByTypes(String siteId, Collection<Integer> types) {
        // For policy type 1, entries whose URL is an allowed host are kept
        if (types.contains(1) && OmadacType.isDefaultFreeAuthSupported()) {
            // Both conditions must hold. If type 1 is absent, or default free auth is unsupported,
            // every policy of the listed types is removed whatever its URL.
            return freeAuthPolicyRepository.findAllAndRemoveBySiteAndPolicyTypeInAndUrlNotIn(siteId, types, PortalUtils.getAllowedHosts());
        }
        return freeAuthPolicyRepository.findAllAndRemoveBySiteAndPolicyTypeIn(siteId, types);
    }
}

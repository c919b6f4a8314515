/*
 * Implements the one SSID query that Spring Data cannot derive: it returns the ids of a site's
 * SSIDs that use a portal, using the mongoTemplate from FilterRepository.
 */
package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepositoryCustom;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Implements SsidRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class SsidRepositoryCustomImpl extends FilterRepository<SsidDO> implements SsidRepositoryCustom {

    @Override
    public List<String> findSsidIdsBySiteAndPortalId(String site, String portalId) {
        Query query = Query.query(Criteria.where("site").is(site).and("portal_id").is(portalId));
        // Reads only _id, so the loaded SsidDO objects carry only their ids. The stream then
        // reduces them to a list of strings, which is empty when nothing matches.
        query.fields().include("_id");
        return mongoTemplate.find(query, SsidDO.class).stream().map(SsidDO::getId).collect(Collectors.toList());
    }
}

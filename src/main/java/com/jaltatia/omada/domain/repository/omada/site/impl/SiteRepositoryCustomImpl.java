/*
 * Implements the site queries that Spring Data cannot derive, using the mongoTemplate from
 * FilterRepository. Both methods restrict the fields read, then turn the results into a list of
 * keys or a key-to-name map.
 */
package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepositoryCustom;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Implements SiteRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class SiteRepositoryCustomImpl extends FilterRepository<SiteDO> implements SiteRepositoryCustom {

    @Override
    public List<String> findAllSiteKeys() {
        Query query = new Query();
        // Only key, plus _id by default, is read. A site without a key adds null to the list.
        query.fields().include("key");
        return mongoTemplate.find(query, SiteDO.class).stream().map(SiteDO::getKey).collect(Collectors.toList());
    }

    @Override
    public Map<String, String> findSiteNamesBySiteKeys(Collection<String> siteKeys) {
        // An empty collection matches nothing, so the result is an empty map. Keys that do not
        // exist are simply absent from the map.
        Query query = Query.query(Criteria.where("key").in(siteKeys));
        query.fields().include("key").include("name");
        Map<String, String> names = new HashMap<>();
        for (SiteDO site : mongoTemplate.find(query, SiteDO.class)) {
            // In a HashMap, when two sites share a key the one read later overwrites the earlier
            // name.
            names.put(site.getKey(), site.getName());
        }
        return names;
    }
}

/*
 * Implements the LAN network queries that Spring Data cannot derive, using the mongoTemplate
 * inherited from FilterRepository. The lookups either filter by site and an id list, or read one
 * network by id, or return only the ids of networks that use a portal.
 */
package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepositoryCustom;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Implements LanNetworkRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class LanNetworkRepositoryCustomImpl extends FilterRepository<LanNetworkDO> implements LanNetworkRepositoryCustom {

    @Override
    public List<LanNetworkDO> findNetworksById(String site, List<String> ids) {
        // A null list returns an empty list without querying the database. An empty list still
        // queries the database, and $in [] matches nothing.
        if (ids == null) {
            return Collections.emptyList();
        }
        // Returns only networks in the given site, so ids from other sites are dropped.
        return mongoTemplate.find(Query.query(Criteria.where("site").is(site).and("_id").in(ids)), LanNetworkDO.class);
    }

    @Override
    public Integer getVlanByLanNetwork(String lanNetworkId) {
        // A null id and a missing document both give null, so callers cannot tell the two apart.
        if (lanNetworkId == null) {
            return null;
        }
        // Looks up by id only, with no site condition.
        LanNetworkDO lanNetwork = mongoTemplate.findById(lanNetworkId, LanNetworkDO.class);
        return lanNetwork == null ? null : lanNetwork.getVlan();
    }

    @Override
    public List<String> findNetworkIdsBySiteAndPortalId(String site, String portalId) {
        Query query = Query.query(Criteria.where("site").is(site).and("portal_id").is(portalId));
        // Reads only _id, so the returned objects carry nothing but their ids, which the map step
        // extracts.
        query.fields().include("_id");
        return mongoTemplate.find(query, LanNetworkDO.class).stream().map(LanNetworkDO::getId).collect(Collectors.toList());
    }
}

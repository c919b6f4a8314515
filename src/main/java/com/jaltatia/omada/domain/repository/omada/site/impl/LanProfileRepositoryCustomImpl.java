/*
 * Implements the LAN profile queries that Spring Data cannot derive, using the mongoTemplate from
 * FilterRepository. One method finds the profiles that reference a network; the other renames
 * profiles in bulk.
 */
package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepositoryCustom;

import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Implements LanProfileRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class LanProfileRepositoryCustomImpl extends FilterRepository<LanProfileDO> implements LanProfileRepositoryCustom {

    @Override
    public List<LanProfileDO> findProfilesByNetworkId(String site, String networkId) {
        // Returns the site's profiles that reference the network in any of the four fields. On
        // array fields an equality test matches when any element equals networkId.
        Criteria criteria = Criteria.where("site").is(site).orOperator(
                Criteria.where("nativeNetworkId").is(networkId),
                Criteria.where("tagNetworkIds").is(networkId),
                Criteria.where("untagNetworkIds").is(networkId),
                Criteria.where("voiceNetworkId").is(networkId));
        return mongoTemplate.find(Query.query(criteria), LanProfileDO.class);
    }

    @Override
    public void updateNameByOldName(String site, String oldName, String newName) {
        // updateMulti renames every profile in the site named oldName, not just the first one.
        // Nothing checks that newName is free.
        mongoTemplate.updateMulti(Query.query(Criteria.where("site").is(site).and("name").is(oldName)),
                Update.update("name", newName), LanProfileDO.class);
    }
}

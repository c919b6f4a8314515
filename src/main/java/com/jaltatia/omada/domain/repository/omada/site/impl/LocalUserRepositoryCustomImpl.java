/*
 * Implements paged lookup of local users for one site, using the mongoTemplate and addPage helper
 * inherited from FilterRepository.
 */
package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepositoryCustom;

import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Implements LocalUserRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class LocalUserRepositoryCustomImpl extends FilterRepository<LocalUserDO> implements LocalUserRepositoryCustom {

    @Override
    public List<LocalUserDO> findBySite(String site, QueryPage queryPage) {
        Query query = Query.query(Criteria.where("site").is(site));
        // addPage adds the paging from queryPage; this method sets no sort of its own.
        addPage(query, queryPage);
        return mongoTemplate.find(query, LocalUserDO.class);
    }
}

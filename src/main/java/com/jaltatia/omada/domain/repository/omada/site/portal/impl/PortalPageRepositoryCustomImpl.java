/*
 * Runs the PortalPageRepositoryCustom queries through the mongoTemplate inherited from
 * FilterRepository; Spring Data merges this Impl class into PortalPageRepository.
 */
package com.jaltatia.omada.domain.repository.omada.site.portal.impl;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPageRepositoryCustom;

import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Implements PortalPageRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class PortalPageRepositoryCustomImpl extends FilterRepository<PortalPagePO> implements PortalPageRepositoryCustom {

    @Override
    public PortalPagePO findAndRemoveById(String id) {
        // Deletes the first document with that _id and returns it, in one atomic server call.
        return mongoTemplate.findAndRemove(Query.query(Criteria.where("_id").is(id)), PortalPagePO.class);
    }

    @Override
    public void updateTempByIds(boolean temp, List<String> ids) {
        // Sets temp on every document whose _id is in ids; an empty list updates nothing.
        mongoTemplate.updateMulti(Query.query(Criteria.where("_id").in(ids)), Update.update("temp", temp), PortalPagePO.class);
    }
}

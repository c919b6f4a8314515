/*
 * Runs the PortalPictureRepositoryCustom queries through the mongoTemplate inherited from
 * FilterRepository; Spring Data merges this Impl class into PortalPictureRepository.
 */
package com.jaltatia.omada.domain.repository.omada.site.portal.impl;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPictureRepositoryCustom;

import java.util.List;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * Implements PortalPictureRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class PortalPictureRepositoryCustomImpl extends FilterRepository<PortalPicturePO> implements PortalPictureRepositoryCustom {

    @Override
    public PortalPicturePO findAndRemoveById(String id) {
        // Deletes the first document with that _id and returns it in one atomic server call, so no
        // other caller can read it between the find and the delete.
        return mongoTemplate.findAndRemove(Query.query(Criteria.where("_id").is(id)), PortalPicturePO.class);
    }

    @Override
    public void updateTempByIds(boolean temp, List<String> ids) {
        // Sets temp on every document whose _id is in ids; ids that match nothing are skipped, and
        // an empty list updates nothing.
        mongoTemplate.updateMulti(Query.query(Criteria.where("_id").in(ids)), Update.update("temp", temp), PortalPicturePO.class);
    }
}

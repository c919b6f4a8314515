/*
 * Shares two MongoDB operations across association-time statistic collections: a paged,
 * newest-first read of one site's records inside a time window, and a removal of the records with
 * the largest time. Subclasses only fix the entity type, and callers pass its Class so the
 * template maps documents to it.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseAssociationTimeStatRepositoryCustom;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public abstract class BaseAssociationTimeStatRepositoryCustomImpl<E extends AssociationTimeStatPO> implements BaseAssociationTimeStatRepositoryCustom<E> {

    /**
     * Qualified template, so these queries run against the data database bean rather than any
     * default one.
     */
    @Autowired
    @Qualifier("mongoTemplateData")
    protected MongoTemplate mongoTemplate;

    @Override
    public List<E> findBySiteAndTimeBetweenWithPage(String site, long startTime, long endTime, QueryPage queryPage, Class<E> tClass) {
        // 确保startTime小于等于endTime
        if (startTime > endTime) {
            long temp = startTime;
            startTime = endTime;
            endTime = temp;
        }
        // Both bounds are inclusive: with a window of 100 to 200, records at exactly 100 and 200
        // match.
        Query query = Query.query(Criteria.where("site").is(site).and("time").gte(startTime).lte(endTime));
        query.fields().exclude("_id");
        // The page index is zero-based, so page 2 with size 50 skips the first 100 sorted records.
        query.with(PageRequest.of(queryPage.getPage(), queryPage.getSize()));
        query.with(Sort.by(Sort.Order.desc("time")));
        return mongoTemplate.find(query, tClass);
    }

    @Override
    public void clearTop(int clearSize, Class<E> tClass) {
        // No site criterion is set, so records of every site are candidates for removal; a
        // clearSize of 0 means no limit.
        Query query = new Query().with(Sort.by(Sort.Direction.DESC, "time")).limit(clearSize);
        mongoTemplate.remove(query, tClass);
    }

}

/*
 * Shares two MongoDB operations across client statistic collections: a paged, newest-first read of
 * one site's records inside a time window, and a removal of the records with the largest time.
 * Each concrete subclass only supplies the entity type, while callers pass the matching Class so
 * results map onto it and the right collection is addressed.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseClientStatRepositoryCustom;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public abstract class BaseClientStatRepositoryCustomImpl<E extends BaseClientStatDO> implements BaseClientStatRepositoryCustom<E> {

    /**
     * Injected by name so these operations use the data database template, shared with subclasses
     * through protected access.
     */
    @Autowired
    @Qualifier("mongoTemplateData")
    protected MongoTemplate mongoTemplate;

    /**
     * 分页查询site下time在startTime到endTime的客户端数据，按time倒序
     *
     * @param site
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    @Override
    public List<E> findBySiteAndTimeBetweenWithPage(String site, long startTime, long endTime, QueryPage queryPage, Class<E> tClass) {
        // 确保startTime小于等于endTime
        if (startTime > endTime) {
            // Swapping lets a reversed window such as 500 to 100 still query 100 to 500 instead of
            // matching nothing.
            long temp = startTime;
            startTime = endTime;
            endTime = temp;
        }
        // The site match and the inclusive time range are combined in one criteria chain, so both
        // must hold.
        Query query = Query.query(Criteria.where("site").is(site).and("time").gte(startTime).lte(endTime));
        query.fields().exclude("_id");
        // The page index counts from zero, so page 1 with size 20 returns the sorted records at
        // positions 20 to 39.
        query.with(PageRequest.of(queryPage.getPage(), queryPage.getSize()));
        query.with(Sort.by(Sort.Order.desc("time")));
        return mongoTemplate.find(query, tClass);
    }

    /**
     * 删除time最新的N条数据
     *
     * @param clearSize 需要删除的数据数量
     * @param tClass 需要删除的数据Class
     */
    @Override
    public void clearTop(int clearSize, Class<E> tClass) {
        // The query has no site filter, so the newest records across all sites are targeted; zero
        // sets no limit.
        Query query = new Query().with(Sort.by(Sort.Direction.DESC, "time")).limit(clearSize);
        mongoTemplate.remove(query, tClass);
    }

}

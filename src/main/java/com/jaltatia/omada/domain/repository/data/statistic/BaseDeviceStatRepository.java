/*
 * Generic MongoDB queries for per-device statistics, with the entity class passed into each call
 * to choose the collection. Device listings filter by mac, site and an inclusive time range,
 * sorted by ascending time; site methods count or page records in a range; clearTopByKey trims by
 * a caller-chosen sort key.
 */
package com.jaltatia.omada.domain.repository.data.statistic;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class BaseDeviceStatRepository<E> {
    /**
     * Injects the data MongoTemplate bean selected by the mongoTemplateData qualifier.
     */
    @Autowired
    @Qualifier("mongoTemplateData")
    private MongoTemplate mongoTemplate;

    /**
     * With a non-empty attributes set, only those fields plus time are returned and _id is left
     * out; with a null or empty set the full documents are returned.
     */
    public List<E> listStatList(String mac, String site, long start, long end, Set<String> attributes, Class<E> deviceStatClass) {
        Query query = new Query();
        query.addCriteria(Criteria.where("mac").is(mac));
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("time").gte(start).lte(end));
        if (!CollectionUtils.isEmpty(attributes)) {
            for (String attribute : attributes) {
                query.fields().include(attribute);
            }
            query.fields().include("time");
            query.fields().exclude("_id");
        }
        query.with(Sort.by(Sort.Order.asc("time")));
        return mongoTemplate.find(query, deviceStatClass);
    }

    public List<E> listStatList(String mac, String site, long start, long end, Class<E> deviceStatClass) {
        return listStatList(mac, site, start, end, null, deviceStatClass);
    }

    public int countSiteDeviceBetweenStartFromEnd(String site, long start, long end, Class<E> deviceStatClass) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("time").gte(start).lte(end));
        // The long count from MongoDB is narrowed to int.
        return (int) mongoTemplate.count(query, deviceStatClass);
    }

    public List<E> listStatListByPage(String site, long start, long end, int pageIndex, int pageSize, Class<E> deviceStatClass) {
        // The site_time hint forces that index; MongoDB fails the query when no index has that
        // name. No sort is set, and pageIndex is zero-based.
        Query query = new Query().withHint("site_time");
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("time").gte(start).lte(end));
        query.with(PageRequest.of(pageIndex, pageSize));
        query.fields().exclude("_id");
        return mongoTemplate.find(query, deviceStatClass);
    }

    /**
     * Sorts ascending on key and limits to clearSize before removing, and returns the number of
     * documents the driver reports as deleted.
     */
    public Long clearTopByKey(int clearSize, String key, Class<E> deviceStatClass) {
        Query query = new Query();
        query.with(Sort.by(Sort.Direction.ASC, key)).limit(clearSize);
        return mongoTemplate.remove(query, deviceStatClass).getDeletedCount();
    }
}

/*
 * Custom MongoDB operations on neighbor AP records, using the mongoTemplate inherited from
 * DataFilterRepository. Updates find a record by its bssid. Reads select a site over an inclusive
 * last_seen range, with a count and a paged list that share the same criteria. clearTopByKey trims
 * the store by removing the records with the lowest values in a chosen field.
 */
package com.jaltatia.omada.domain.repository.data.impl;

import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.repository.data.NeighborApRepositoryCustom;
import com.jaltatia.omada.domain.repository.filter.DataFilterRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class NeighborApRepositoryCustomImpl extends DataFilterRepository<NeighborApDO> implements NeighborApRepositoryCustom {

    @Override
    public long clearTopByKey(String key, int branchSize){
        // Deletes up to branchSize records with the smallest values of key, across all sites, and
        // returns the number removed.
        return mongoTemplate.remove(new Query().with(Sort.by(Sort.Direction.ASC,key)).limit(branchSize), NeighborApDO.class).getDeletedCount();
    }

    @Override
    public void updateNeighborAp(String bssid,Map<String,Object> map){
        // Starts from a $set of bssid to its own value, then adds each map entry as a further
        // $set. Keys must be Strings, or the cast throws ClassCastException, and only the first
        // record with that bssid is updated.
        Update update = Update.update("bssid", bssid);
        for(Map.Entry entry : map.entrySet()) {
            update.set((String)(entry.getKey()), entry.getValue());
        }
        mongoTemplate.updateFirst(Query.query(Criteria.where("bssid").is(bssid)), update, NeighborApDO.class);
    }

    @Override
    public int countBySiteBetweenStartFromEnd(String site, long start, long end) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));
        // Bounds are not swapped here, so start must not exceed end, or nothing matches.
        query.addCriteria(Criteria.where("last_seen").gte(start).lte(end));
        // Uses the same criteria as listSiteNeighborByPage, giving the total behind its pages.
        return (int) mongoTemplate.count(query, entityClass);
    }

    @Override
    public List<NeighborApDO> listSiteNeighborByPage(String site, long start, long end, int pageIndex, int pageSize) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));
        query.addCriteria(Criteria.where("last_seen").gte(start).lte(end));
        // bssid breaks ties between equal last_seen values, so records with the same time keep a
        // fixed order from page to page. pageIndex is zero-based.
        query.with(PageRequest.of(pageIndex, pageSize, Sort.Direction.DESC, "last_seen", "bssid"));
        query.fields().exclude("id");
        return mongoTemplate.find(query, NeighborApDO.class);

    }
}

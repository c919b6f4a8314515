/*
 * Runs custom MongoDB queries, counts, deletes and one update against stored client documents,
 * through the mongoTemplate it inherits from FilterRepository. Most queries are scoped to one site
 * and filter by mac, name, or the "create" and "last" timestamps. Many queries list only a few
 * fields, so the other fields of the returned ClientDO objects stay unset. Several methods share
 * one rule for an ordinary client: not blocked, rate limit off and no fixed IP. The three
 * history-retention methods use identical criteria, so counting, paging and deleting all cover the
 * same set of documents.
 */
package com.jaltatia.omada.domain.repository.omada.client.impl;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepositoryCustom;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.CollectionUtils;

public class ClientRepositoryCustomImpl extends FilterRepository<ClientDO> implements ClientRepositoryCustom {

    @Override
    public List<ClientDO> getOldest(int topN) {
        // Ascending sort on "last" puts the least recently seen clients first; with MongoDB a topN
        // of 0 means no limit.
        return mongoTemplate.find(new Query().with(Sort.by(Sort.Direction.ASC, "last")).limit(topN), ClientDO.class);
    }

    @Override
    public String getNameByMacAndSite(String mac, String site) {
        Query query = new Query();
        query.addCriteria(Criteria.where("mac").is(mac));
        query.addCriteria(Criteria.where("site").is(site));
        // Only "name" (and _id by default) is returned; null comes back both when no client
        // matches and when the match has no name.
        query.fields().include("name");

        ClientDO cdo = mongoTemplate.findOne(query, ClientDO.class);
        if (cdo == null) {
            return null;
        } else {
            return cdo.getName();
        }
    }

    @Override
    public Set<String> getMacsBySiteAndCreateTimeBetween(String siteKey, long time1, long time2) {
        // The range is (time1, time2]: with time1=100 and time2=200, a create of 100 is excluded
        // and 200 is included. The set merges duplicate macs.
        Query query = Query.query(
                Criteria.where("site").is(siteKey)
                        .and("create").gt(time1).lte(time2)
        );
        query.fields().include("mac");
        return mongoTemplate.find(query, ClientDO.class)
                .stream().map(ClientDO::getMac).collect(Collectors.toSet());
    }

    @Override
    public List<ClientDO> getMacsBySiteAndLastSeenBetween(String siteKey, long time1, long time2) {
        Query query = Query.query(
                Criteria.where("site").is(siteKey)
                        .and("last").gt(time1).lte(time2)
        );
        // Each returned ClientDO carries only _id, mac and conn_dev.
        query.fields().include("mac")
                .include("conn_dev");
        return mongoTemplate.find(query, ClientDO.class);
    }

    @Override
    public List<ClientDO> getUncleanedClientsBySite(String site) {
        Query query = new Query();
        query.addCriteria(Criteria.where("site").is(site));

        // A client counts as uncleaned when any of up, down or du is above 0; all three at 0 or
        // absent excludes it.
        query.addCriteria(new Criteria().orOperator(
                Criteria.where("up").gt(0L),
                Criteria.where("down").gt(0L),
                Criteria.where("du").gt(0L)));

        return mongoTemplate.find(query, ClientDO.class);
    }

    @Override
    public Set<String> searchClientMacsByNameAndSite(String name, String site) {
        // The name goes through StringUtil.escapeRegex and is used as a case-insensitive regex
        // within the site.
        Criteria criteria = Criteria.where("site").is(site).and("name").regex(StringUtil.escapeRegex(name), "i");

        Query query = new Query(criteria);
        query.fields().include("mac");

        List<ClientDO> clientDOList = mongoTemplate.find(query, ClientDO.class);
        // No match yields an immutable empty set.
        if (CollectionUtils.isEmpty(clientDOList)) {
            return Collections.emptySet();
        } else {
            return clientDOList.stream().map(ClientDO::getMac).collect(Collectors.toSet());
        }
    }

    @Override
    public List<ClientDO> findBySiteAndBlockedOrRateLimitedOrUseFixedIp(String site) {
        // Matches a client in the site that is blocked, rate limited or on a fixed IP; this is the
        // opposite of the ordinary-client filter used below.
        Query query = Query.query(Criteria.where("site").is(site)
                .orOperator(
                        Criteria.where("block").is(true),
                        Criteria.where("rate.enable").is(true),
                        Criteria.where("ip.use_fixed_addr").is(true)
                ));

        return mongoTemplate.find(query, ClientDO.class);
    }

    @Override
    public long countKnownClientBySiteAndLastSeenBetween(String site, long start, long end) {
        // Swapping lets reversed bounds work: (500, 100) queries last from 100 to 500, both
        // inclusive.
        if (start > end) {
            long temp = start;
            start = end;
            end = temp;
        }

        // Each flag must equal false; in MongoDB a document missing one of these fields does not
        // match is(false).
        Query query = Query.query(Criteria.where("site").is(site)
                .and("last").gte(start).lte(end)
                .and("block").is(false)
                .and("rate.enable").is(false)
                .and("ip.use_fixed_addr").is(false));

        return mongoTemplate.count(query, ClientDO.class);
    }

    @Override
    public List<ClientDO> findBySiteAndLastSeenBetweenWithPage(String site, long start, long end, QueryPage page) {
        if (start > end) {
            long temp = start;
            start = end;
            end = temp;
        }

        Query query = Query.query(Criteria.where("site").is(site)
                .and("last").gte(start).lte(end)
                .and("block").is(false)
                .and("rate.enable").is(false)
                .and("ip.use_fixed_addr").is(false));

        // _id and the three flag fields are left out; the criteria already fix the flags to false.
        query.fields()
                .exclude("_id")
                .exclude("block")
                .exclude("rate")
                .exclude("ip");
        // PageRequest pages are zero-based, so page 2 of size 50 skips 100 documents; newest
        // "last" comes first.
        query.with(PageRequest.of(page.getPage(), page.getSize()));
        query.with(Sort.by(Sort.Order.desc("last")));

        // The index is forced by name; MongoDB rejects the query if no index with that name
        // exists.
        query.withHint("site_1_last_-1");

        return mongoTemplate.find(query, ClientDO.class);
    }

    @Override
    public long countForHistoryRetention(long expireTime) {
        // A strict lt keeps clients whose last equals expireTime exactly.
        Query query = Query.query(Criteria.where("last").lt(expireTime)
                .and("block").is(false)
                .and("rate.enable").is(false)
                .and("ip.use_fixed_addr").is(false));

        return mongoTemplate.count(query, ClientDO.class);
    }

    @Override
    public List<ClientDO> findForHistoryRetention(long expireTime, QueryPage page) {
        Query query = Query.query(Criteria.where("last").lt(expireTime)
                .and("block").is(false)
                .and("rate.enable").is(false)
                .and("ip.use_fixed_addr").is(false))
                .with(PageRequest.of(page.getPage(), page.getSize()));

        // Only _id, mac and site are fetched for each client in the page.
        query.fields().include("_id")
                .include("mac")
                .include("site");

        return mongoTemplate.find(query, ClientDO.class);
    }

    @Override
    public void deleteForHistoryRetention(long expireTime) {
        // Uses the same criteria as countForHistoryRetention and findForHistoryRetention.
        Query query = Query.query(Criteria.where("last").lt(expireTime)
                .and("block").is(false)
                .and("rate.enable").is(false)
                .and("ip.use_fixed_addr").is(false));

        mongoTemplate.remove(query, ClientDO.class);
    }

    @Override
    public void updateVidById(String id, Integer vid) {
        Query query = Query.query(Criteria.where("_id").is(id));
        Update update = Update.update("vid", vid);
        // Changes at most one document and does not upsert; a null vid stores null.
        mongoTemplate.updateFirst(query, update, ClientDO.class);
    }

    @Override
    public List<ClientDO> getClientsBySiteAndMacs(String site, Set<String> macs) {
        Query query = new Query();
        // The clients must be in the site and have a mac in the set; an empty set matches nothing.
        query.addCriteria(Criteria.where("mac").in(macs));
        query.addCriteria(Criteria.where("site").is(site));
        query.fields().include("name").include("mac");

        List<ClientDO> clients= mongoTemplate.find(query, ClientDO.class);
        if (CollectionUtils.isEmpty(clients)) {
            // No match yields an immutable empty list.
            return Collections.emptyList();
        } else {
            return clients;
        }
    }
}

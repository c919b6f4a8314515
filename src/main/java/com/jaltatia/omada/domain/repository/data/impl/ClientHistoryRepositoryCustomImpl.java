/*
 * Custom MongoDB operations on client connection history, using the mongoTemplate inherited from
 * DataFilterRepository. recreateCollection drops and rebuilds the collection with compound
 * indexes. These lead with site and success, then one of name, guest or mac, and end with
 * last_seen. The date-range page query hints the site and last_seen index by name, so that name
 * must stay the same in both places. The counts filter on site and success, and optionally on
 * guest, while the Grid count defers to the base class's filter counting.
 */
package com.jaltatia.omada.domain.repository.data.impl;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepositoryCustom;
import com.jaltatia.omada.domain.repository.filter.DataFilterRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.index.CompoundIndexDefinition;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.index.IndexOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.Assert;

public class ClientHistoryRepositoryCustomImpl extends DataFilterRepository<ClientHistoryDO> implements ClientHistoryRepositoryCustom {
    private static final Logger log = LoggerFactory.getLogger(ClientHistoryRepositoryCustomImpl.class);

    @Override
    public void clearTop(int topN, String key) {
        // No filter is applied, so the topN documents with the lowest value of key are removed
        // across all sites.
        mongoTemplate.remove(new Query().with(Sort.by(Sort.Direction.ASC, key)).limit(topN), ClientHistoryDO.class);
    }

    @Override
    public List<ClientHistoryDO> findBySiteAndLastSeenBetweenWithPage(String siteKey, long start, long end, QueryPage page) {
        // Reversed bounds are swapped so the inclusive last_seen range always runs from low to
        // high.
        if (start > end) {
            long temp = start;
            start = end;
            end = temp;
        }
        Query query = Query.query(Criteria.where("site").is(siteKey)
                .and("last_seen").gte(start).lte(end));
        query.fields().exclude("_id");
        query.with(PageRequest.of(page.getPage(), page.getSize()));
        query.with(Sort.by(Sort.Order.desc("last_seen")));
        // The hint names the index built in recreateCollection; if that index is renamed or
        // missing, MongoDB rejects the query instead of choosing another plan.
        query.withHint("site_1_last_seen_-1");
        return mongoTemplate.find(query, ClientHistoryDO.class);
    }

    @Override
    public void recreateCollection() {
        // Dropping first discards every stored history document along with the old indexes, and
        // the indexes below are then rebuilt on the empty collection.
        mongoTemplate.dropCollection(ClientHistoryDO.class);
        mongoTemplate.createCollection(ClientHistoryDO.class);
        IndexOperations operations = mongoTemplate.indexOps(ClientHistoryDO.class);
        operations.ensureIndex(new CompoundIndexDefinition(Document.parse("{\"site\": 1, \"last_seen\": -1}"))
                .named("site_1_last_seen_-1"));
        operations.ensureIndex(new CompoundIndexDefinition(Document.parse("{\"site\": 1," +
                "\"success\": 1," +
                "\"name\": 1," +
                "\"last_seen\": -1}")).named("site_1_success_1_name_1_last_seen_-1"));
        operations.ensureIndex(new CompoundIndexDefinition(Document.parse("{\"site\":1, " +
                "\"success\": 1," +
                "\"guest\": 1, " +
                "\"last_seen\":-1}")).named("site_1_success_1_guest_1_last_seen_-1"));
        operations.ensureIndex(new CompoundIndexDefinition(Document.parse("{\"site\": 1," +
                "\"success\": 1," +
                "\"mac\": 1," +
                "\"last_seen\": -1}")).named("site_1_success_1_mac_1_last_seen_-1"));
        // A single-field ascending index on last_seen, which serves ascending sorts on that field
        // that have no site filter.
        operations.ensureIndex(new Index("last_seen", Sort.Direction.ASC).named("last_seen"));
    }

    @Override
    public long countBySuccessFilter(String siteKey, Boolean connectSuccess) {
        // A null flag fails fast with IllegalArgumentException before any query is built.
        Assert.notNull(connectSuccess, "Invalid param, ConnectSuccess must not be null");
        Query query = Query.query(Criteria.where("success").is(connectSuccess).and("site").is(siteKey));
        return mongoTemplate.count(query, ClientHistoryDO.class);
    }

    @Override
    public long countByConnectAndGuestFilter(String siteKey, Boolean connectSuccess, Boolean guest) {
        Assert.notNull(connectSuccess, "Invalid param, ConnectSuccess must not be null");
        Assert.notNull(guest, "Invalid param, guest must not be null");
        Query query = Query.query(Criteria.where("success").is(connectSuccess)
                .and("guest").is(guest)
                .and("site").is(siteKey));
        return mongoTemplate.count(query, ClientHistoryDO.class);
    }

    @Override
    public long count(Grid<ClientHistoryDO> grid) {
        // The grid's column filters and search filters are applied together through the base
        // repository's counting.
        return countByFilters(grid.getFilters(), grid.getSearchFilters());
    }
}

/*
 * Reads, counts, archives and deletes OmadaLogDO documents in MongoDB through the inherited
 * mongoTemplate and filter helpers. Most queries share one site rule: a root caller matches
 * documents whose site equals the given key or that have no site field at all, while any other
 * caller matches only the exact site. getGrid drives the paged view by calling countOmadaLogs and
 * then getOmadaLogList, and both build their criteria through getFilterQuery, so the total and the
 * page apply the same filters. The remaining methods build their own queries for time ranges,
 * chart counts, bulk archiving and bulk deletion.
 */
package com.jaltatia.omada.domain.repository.data.impl;

import com.mongodb.client.result.DeleteResult;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import com.jaltatia.omada.domain.entity.data.OmadaLogNumDTO;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepositoryCustom;
import com.jaltatia.omada.domain.repository.filter.DataFilterRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class OmadaLogRepositoryCustomImpl extends DataFilterRepository<OmadaLogDO> implements OmadaLogRepositoryCustom
{

    private static final Logger logger = LoggerFactory.getLogger(OmadaLogRepositoryCustomImpl.class);
    private static final int MAX_QUERY_DURATION = 31;

    @Override
    public long countByFilters(List<QueryFilter> filters, List<QueryFilter> searchFilters) {
        return 0;
    }

    @Override
    public long countOmadaLogs(List<QueryFilter> filters, List<QueryFilter> searchFilters, boolean isRoot, String site) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        Query query = getFilterQuery(filters, searchFilters, isRoot, site);
        return mongoTemplate.count(query, entityClass);
    }

    @Override
    public List<OmadaLogDO> getOmadaLogList(QueryPage queryPage, List<QuerySort> querySort, List<QueryFilter> filters, List<QueryFilter> searchFilters, boolean isRoot, String site) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        Query query = getFilterQuery(filters, searchFilters, isRoot, site);
        addPage(query, queryPage);
        addSort(query, querySort);
        return mongoTemplate.find(query, entityClass);
    }

    @Override
    public void clearTop(int clearSize, String autoClearEventLogField) {
        Query query = new Query();
        query.with(Sort.by(Sort.Direction.ASC, autoClearEventLogField)).limit(clearSize);
        mongoTemplate.remove(query, OmadaLogDO.class);
    }

    @Override
    public void clearByTime(Date dateTime) {
        mongoTemplate.remove(Query.query(Criteria.where("time").lt(dateTime)),OmadaLogDO.class);
    }

    @Override
    public void archiveAllAlerts(String site, boolean isRoot, List<String> alertTypes)
    {
        Criteria criteria;
        if (isRoot)
        {
            criteria = new Criteria().orOperator(Criteria.where("site").is(site), Criteria.where("site").exists(false));
        } else
        {
            criteria = Criteria.where("site").is(site);
        }
        Query query = Query.query(criteria);
        query.addCriteria(Criteria.where("archived").is(false));
        query.addCriteria(Criteria.where("key").in(alertTypes));
        mongoTemplate.updateMulti(query, Update.update("archived", true), OmadaLogDO.class);
    }

    @Override
    public Grid<OmadaLogDO> getGrid(Grid<OmadaLogDO> grid, boolean isRoot, String site) {
        grid.setTotalRows(countOmadaLogs(grid.getFilters(), grid.getSearchFilters(), isRoot, site));
        grid.setData(getOmadaLogList(grid.getQueryPage(), grid.getQuerySorts(), grid.getFilters(), grid.getSearchFilters(), isRoot, site));
        return grid;
    }

    /**
     * The filter criteria and the site criteria are joined with $and, so a document must pass
     * both; searchFilters is given to getFilterCriteria as its first argument.
     */
    public Query getFilterQuery(List<QueryFilter> filters, List<QueryFilter> searchFilters, boolean isRoot, String site) {
        Criteria criteria = getFilterCriteria(searchFilters, filters);
        Criteria siteCriteria;
        if (isRoot) {
            siteCriteria = new Criteria().orOperator(Criteria.where("site").is(site), Criteria.where("site").exists(false));
        } else {
            siteCriteria = Criteria.where("site").is(site);
        }
        return new Query(new Criteria().andOperator(criteria, siteCriteria));
    }

    @Override
    public List<OmadaLogDO> findByTimeBetweenWithPage(long startTime, long endTime, QueryPage page) {
        if (startTime > endTime) {
            long tempTime = startTime;
            startTime = endTime;
            endTime = tempTime;
        }
        Query query = Query.query(Criteria.where("time").gte(startTime).lte(endTime));
        query.fields().exclude("_id");
        query.with(PageRequest.of(page.getPage(), page.getSize()));
        query.with(Sort.by(Sort.Order.desc("time")));
        return mongoTemplate.find(query, OmadaLogDO.class);
    }

    @Override
    public List<OmadaLogNumDTO> findLogsForCount(boolean isRoot, String site, long beginTime, long endTime, Boolean archived, String level, String module, String searchKey, List<String> filterKey) {
        if (beginTime > endTime) {
            long tempTime = beginTime;
            beginTime = endTime;
            endTime = tempTime;
        }

        //将搜索关键字errors、warnings转换为对应的级别名称Error、Warning
        if (!StringUtil.isEmpty(searchKey)) {
            if (searchKey.toLowerCase(Locale.ROOT).equals("errors")) {
                searchKey = "Error";
            } else if (searchKey.toLowerCase(Locale.ROOT).equals("warnings")) {
                searchKey = "Warning";
            }
        }

        Query query = Query.query(Criteria.where("time").gte(beginTime).lte(endTime));
        //site
        Criteria siteCriteria;
        if (isRoot) {
            siteCriteria = new Criteria().orOperator(Criteria.where("site").is(site), Criteria.where("site").exists(false));
        } else {
            siteCriteria = Criteria.where("site").is(site);
        }
        //filter
        Criteria searchCriteria = new Criteria();
        if (!StringUtil.isEmpty(searchKey)) {
            // Each backslash in the key is doubled before the key goes into the like filters.
            searchKey = searchKey.replace("\\", "\\\\");
            List<QueryFilter> queryFilters = new ArrayList<>();
            String[] tmp = new String[]{"content", "module", "level", "searchNames"};
            for (String s : tmp) {
                // Each of the four fields gets two filters, one with the raw key and one with the
                // StringUtil.convertKeyword form, eight in all.
                queryFilters.add(new QueryFilter(s, searchKey, QueryFilter.FilterType.like));
                queryFilters.add(new QueryFilter(s, StringUtil.convertKeyword(searchKey), QueryFilter.FilterType.like));
            }
            addSearchCriteria(searchCriteria, queryFilters);
        }
        Criteria criteria = new Criteria().andOperator(siteCriteria, searchCriteria);
        query.addCriteria(criteria);

        //isArchived
        if (archived == Boolean.TRUE) {
            query.addCriteria(Criteria.where("archived").is(true));
        } else if (archived == Boolean.FALSE) {
            query.addCriteria(Criteria.where("archived").is(false));
        }

        //level
        if (!StringUtil.isEmpty(level)) {
            query.addCriteria(Criteria.where("level").is(level));
        }
        //key
        if (!CollectionUtils.isEmpty(filterKey)) {
            query.addCriteria(Criteria.where("key").in(filterKey));
        }
        //module
        if (!StringUtil.isEmpty(module)) {
            query.addCriteria(Criteria.where("module").is(module));
        }
        // Only time is projected, keeping fetched documents small since just the time is copied
        // into each OmadaLogNumDTO.
        query.fields().include("time");
        List<OmadaLogDO> omadaLogDos = mongoTemplate.find(query, OmadaLogDO.class);
        List<OmadaLogNumDTO> logNumDto = new ArrayList<>();
        omadaLogDos.forEach(log -> {
            OmadaLogNumDTO omadaLogNumDTO = new OmadaLogNumDTO();
            omadaLogNumDTO.setTime(log.getTime());
            logNumDto.add(omadaLogNumDTO);
        });
        return logNumDto;
    }

    @Override
    public List<OmadaLogDO> findLogsIncludeTimeAndContentWithPage(boolean isRoot, String siteKey, QueryPage page) {
        Query q = new Query();
        q.fields().exclude("_id");
        q.fields().include("content");
        q.fields().include("time");
        q.fields().include("searchNames");
        q.with(PageRequest.of(page.getPage(), page.getSize()));
        q.with(Sort.by(Sort.Order.desc("time")));
        if (isRoot) {
            q.addCriteria(new Criteria().orOperator(Criteria.where("site").is(siteKey),
                    Criteria.where("site").exists(false)));
        } else {
            q.addCriteria(Criteria.where("site").is(siteKey));
        }
        return mongoTemplate.find(q, OmadaLogDO.class);
    }

    @Override
    public void deleteArchivedAlerts(String site, boolean isRoot, List<String> alertTypes)
    {
        Query query = new Query();
        if (isRoot)
        {
            query.addCriteria(new Criteria().orOperator(Criteria.where("site").is(site), Criteria.where("site").exists(false)));
        } else
        {
            query.addCriteria(Criteria.where("site").is(site));
        }
        query.addCriteria(Criteria.where("archived").is(true));
        query.addCriteria(Criteria.where("key").in(alertTypes));
        mongoTemplate.remove(query, OmadaLogDO.class);
    }

    @Override
    public long deleteEvents(String site, boolean isRoot, List<String> eventTypes, List<String> alertTypes) {
        Query query = new Query();
        Criteria criteria;
        if (isRoot) {
            criteria = new Criteria().orOperator(Criteria.where("site").is(site), Criteria.where("site").exists(false));
        } else {
            criteria = Criteria.where("site").is(site);
        }
        Criteria keyCriteria;
        if (!CollectionUtils.isEmpty(eventTypes) && !CollectionUtils.isEmpty(alertTypes)) {
            keyCriteria = new Criteria().andOperator(Criteria.where("key").in(eventTypes), Criteria.where("key").nin(alertTypes));
        } else if (!CollectionUtils.isEmpty(eventTypes)) {
            keyCriteria = Criteria.where("key").in(eventTypes);
        } else if (!CollectionUtils.isEmpty(alertTypes)) {
            keyCriteria = Criteria.where("key").nin(alertTypes);
        } else {
            return 0;
        }
        query.addCriteria(new Criteria().andOperator(criteria, keyCriteria));
        DeleteResult deleteResult = mongoTemplate.remove(query, OmadaLogDO.class);
        return deleteResult.getDeletedCount();
    }
}

/*
 * Builds MongoDB queries from QueryFilter, QuerySort and QueryPage objects and runs them for the
 * entity class resolved from the subclass. Plain filters become criteria joined by $and, and the
 * search filters form one $or inside that. Paging and sorting are added afterwards. The template
 * arrives by setter injection, so no query can run before Spring has wired the bean.
 */
package com.jaltatia.omada.domain.repository.filter;

import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

/**
 * Base of the custom repository implementations: filter, page and sort queries over the collection
 * of the entity class T, run on the "mongoTemplate" bean (the omada database).
 */
public abstract class FilterRepository<T> {

    /**
     * Null until setMongoTemplate runs; a subclass can override the setter to choose another
     * template.
     */
    protected MongoTemplate mongoTemplate;

    /**
     * The entity type argument of the concrete subclass.
     */
    protected Class<T> entityClass;

    @SuppressWarnings("unchecked")
    protected FilterRepository() {
        // Resolved from getClass(), the concrete subclass, so it also works through generic layers
        // such as DataFilterRepository<T>. A subclass that binds T to NeighborApDO gets
        // NeighborApDO.class; the result is null if no subclass binds T.
        entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), FilterRepository.class);
    }

    @Autowired
    public void setMongoTemplate(@Qualifier("mongoTemplate") MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }

    public List<T> getByQuery(Query query) {
        // Runs the query exactly as given, with no paging or sorting added.
        return mongoTemplate.find(query, entityClass);
    }

    /**
     * Filters must all hold; search filters match when any of them holds.
     */
    public List<T> getByFilters(QueryPage queryPage, List<QuerySort> querySorts, List<QueryFilter> filters, List<QueryFilter> searchFilters) {
        // Builds the criteria, then the page (skip and limit), then the sort. The PageRequest
        // carries no sort, so the orders from addSort are the only ones.
        Query query = new Query(getFilterCriteria(searchFilters, filters));
        addPage(query, queryPage);
        addSort(query, querySorts);
        return mongoTemplate.find(query, entityClass);
    }

    public List<T> getByFilters(QueryPage queryPage, QuerySort querySort, List<QueryFilter> filters, List<QueryFilter> searchFilters) {
        // A null sort becomes a null list, which addSort skips, rather than a list holding null.
        return getByFilters(queryPage, querySort == null ? null : Collections.singletonList(querySort), filters, searchFilters);
    }

    public long countByFilters(List<QueryFilter> filters, List<QueryFilter> searchFilters) {
        // Same criteria but no paging, so the result is the total of all matches.
        return mongoTemplate.count(new Query(getFilterCriteria(searchFilters, filters)), entityClass);
    }

    /**
     * Fills the grid in place: the total first, so the page is clamped against it, then the rows.
     */
    public Grid<T> getGrid(Grid<T> grid) {
        grid.setTotalRows(countByFilters(grid.getFilters(), grid.getSearchFilters()));
        // Both calls use the grid's filters, so totalRows counts every match while data holds only
        // the requested page.
        grid.setData(getByFilters(grid.getQueryPage(), grid.getQuerySorts(), grid.getFilters(), grid.getSearchFilters()));
        return grid;
    }

    public Grid<T> getAllGrid(Grid<T> grid) {
        return getGrid(grid);
    }

    /**
     * The search list comes first and the plain filters second, the reverse of the public methods,
     * so swapped arguments would turn filters into alternatives. Example: filter site eq s1 plus
     * search filters name like ab and mac like ab gives an $and of site s1 and an $or of the two
     * regexes.
     */
    protected Criteria getFilterCriteria(List<QueryFilter> searchFilters, List<QueryFilter> filters) {
        List<Criteria> criteriaList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(filters)) {
            for (QueryFilter filter : filters) {
                criteriaList.add(toCriteria(filter));
            }
        }
        if (!CollectionUtils.isEmpty(searchFilters)) {
            Criteria searchCriteria = new Criteria();
            addSearchCriteria(searchCriteria, searchFilters);
            criteriaList.add(searchCriteria);
        }
        if (criteriaList.isEmpty()) {
            // With no filters of either kind the result is an empty Criteria, which matches every
            // document in the collection.
            return new Criteria();
        }
        return new Criteria().andOperator(criteriaList.toArray(new Criteria[0]));
    }

    /**
     * Makes criteria match when any one of the search filters holds. An empty list leaves it as it
     * is.
     */
    protected void addSearchCriteria(Criteria criteria, List<QueryFilter> searchFilters) {
        if (CollectionUtils.isEmpty(searchFilters)) {
            return;
        }
        List<Criteria> criteriaList = new ArrayList<>();
        for (QueryFilter filter : searchFilters) {
            criteriaList.add(toCriteria(filter));
        }
        criteria.orOperator(criteriaList.toArray(new Criteria[0]));
    }

    protected void addPage(Query query, QueryPage queryPage) {
        if (queryPage == null) {
            return;
        }
        // PageRequest pages are zero-based: page 2 with size 10 skips 20 documents and returns up
        // to 10. A negative page, or a size below one, throws IllegalArgumentException.
        query.with(PageRequest.of(queryPage.getPage(), queryPage.getSize()));
    }

    protected void addSort(Query query, List<QuerySort> querySorts) {
        if (CollectionUtils.isEmpty(querySorts)) {
            return;
        }
        List<Sort.Order> orders = new ArrayList<>();
        for (QuerySort querySort : querySorts) {
            // Only DESC sorts descending; ASC and a null direction both sort ascending. List order
            // sets priority, so the first entry is the primary sort key.
            orders.add(querySort.getSortDirection() == SortDirection.DESC
                    ? Sort.Order.desc(querySort.getSortKey()) : Sort.Order.asc(querySort.getSortKey()));
        }
        query.with(Sort.by(orders));
    }

    private Criteria toCriteria(QueryFilter filter) {
        Criteria criteria = Criteria.where(filter.getFilterName());
        Object value = filter.getFilterValue();
        switch (filter.getFilterType()) {
            case lt:
                return criteria.lt(value);
            case lte:
                return criteria.lte(value);
            case gt:
                return criteria.gt(value);
            case gte:
                return criteria.gte(value);
            // The pattern is not anchored, so "ab" also matches "cab". A null value searches for
            // the text "null".
            case like:
                // The search key is used as a case-insensitive pattern; callers escape it.
                return criteria.regex(Pattern.compile(String.valueOf(value), Pattern.CASE_INSENSITIVE));
            case in:
                // A Collection becomes $in over its elements, and an empty one matches nothing.
                // Any other value, arrays included, is passed as a single element.
                return value instanceof Collection ? criteria.in((Collection<?>) value) : criteria.in(value);
            case exists:
                // Only Boolean.TRUE asks for the field to exist. False, null or any other value,
                // including the string "true", asks for it to be absent.
                return criteria.exists(Boolean.TRUE.equals(value));
            // eq and any unlisted type compare for equality; a null filter type throws
            // NullPointerException at the switch.
            case eq:
            default:
                return criteria.is(value);
        }
    }
}

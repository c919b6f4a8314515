/*
 * Holds one paged query over rows of type T: the request in queryData, the caller's search filters
 * and the inner filters as input, and the total row count and current page of data as output.
 * Filters are built by initSearch, initFilter, addFilter and initSiteFilter, each creating its
 * list on first use. getQueryPage reads totalRows, so setTotalRows must run before it. JSON output
 * carries only totalRows, queryData and data.
 */
package com.jaltatia.omada.domain.repository.filter.query;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * These names match the getters for both filter lists, the sorts and the page, so serializers skip
 * them; getQueryPage would otherwise run, and write back to queryData, during serialization.
 */
@JsonIgnoreProperties({"searchFilters", "queryPage", "querySort", "querySorts", "filters"})
public class Grid<T> {
    // Starts at zero, which makes getQueryPage fall back to page 1 until a real count is set.
    private long totalRows = 0L;
    private QueryData queryData;
    //return query data
    @JsonInclude(JsonInclude.Include.NON_ABSENT)
    private List<T> data = Collections.emptyList();

    //External filter
    private List<QueryFilter> searchFilters = null;
    //Inner Filters
    private List<QueryFilter> filters = null;

    public Grid() {
    }

    public Grid(QueryData qData) {
        this.queryData = qData;
    }

    // Adds two like filters per field: one with the key as given and one passed through
    // StringUtil.escapeLike. An empty key adds nothing.
    public void initSearch(String searchKey, String... filed) {
        if (StringUtil.isEmpty(searchKey)) {
            return;
        }
        // Backslashes are doubled before both filters are built, so a key a\b is stored as a\\b,
        // and escapeLike also sees the doubled form.
        searchKey = searchKey.replace("\\", "\\\\");
        if (searchFilters == null) {
            searchFilters = new ArrayList<>();
        }
        // With no field names, the search list may still be created but stays empty.
        for (String s : filed) {
            searchFilters.add(new QueryFilter(s, searchKey, FilterType.like));
            searchFilters.add(new QueryFilter(s, StringUtil.escapeLike(searchKey), FilterType.like));
        }
    }

    // Rebuilds the inner filters from queryData's filter map as eq filters. It clears earlier
    // entries, including any from addFilter or initSiteFilter, so those calls must come after this
    // one. Without queryData, nothing changes.
    public void initFilter(){
        if (this.queryData == null) {
            return;
        }
        if (filters == null) {
            filters = new ArrayList<>();
        } else {
            filters.clear();
        }
        this.queryData.getFilters().forEach((s, o) -> {
            this.addFilter(s, o, FilterType.eq);
        });
    }

    public void addFilter(String filterName, Object filterValue, FilterType filterType) {
        // filterName must not be null, since isEmpty is called on it; an empty name is dropped.
        if(filterName.isEmpty()) {
            return;
        }
        if (filters == null) {
            filters = new ArrayList<>();
        }
        filters.add(new QueryFilter(filterName, filterValue, filterType));
    }

    public void addFilter(QueryFilter queryFilter) {
        if (queryFilter == null) {
            return;
        }
        if (filters == null) {
            filters = new ArrayList<>();
        }
        filters.add(queryFilter);
    }

    public void initSiteFilter(String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            return;
        }
        if (filters == null) {
            this.filters = new ArrayList<>();
        }
        // Adds an eq filter on the field site, next to any filters already present.
        filters.add(new QueryFilter("site", siteKey, FilterType.eq));
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public List<QuerySort> getQuerySorts() {
        // Needs queryData to be set, as does getQueryPage.
        return this.queryData.getSortList();
    }

    // Returns a zero-based page and moves an out-of-range page to the last page, saving the result
    // back into queryData. For example, with 25 rows, page size 10 and page 5, (5-1)*10=40 is at
    // least 25, so the page becomes ceil(2.5)=3 and QueryPage(2, 10) is returned. With 0 rows,
    // every page of 1 or more goes to ceil(0)=0, which is then raised to 1, giving QueryPage(0,
    // size). A page of 0 takes the same recompute path.
    public QueryPage getQueryPage() {
        int currentPage = this.queryData.getCurrentPage();
        int currentPageSize = this.queryData.getCurrentPageSize();
        if ((currentPage - 1) * currentPageSize >= this.totalRows || currentPage == 0) {
            currentPage = (int) Math.ceil((double) totalRows / currentPageSize);
            if (currentPage == 0) {
                currentPage = 1;
            }
            this.queryData.setCurrentPage(currentPage);
        }
        return new QueryPage(currentPage - 1, currentPageSize);
    }

    /**
     * @return the queryData
     */
    public QueryData getQueryData() {
        return queryData;
    }

    /**
     * @param queryData the queryData to set
     */
    public void setQueryData(QueryData queryData) {
        this.queryData = queryData;
    }

    /**
     * @return the data
     */
    public List<T> getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(List<T> data) {
        // A null list is ignored, so data keeps its previous value, at first an empty list, and
        // getData returns null only if no list was ever set.
        if(data != null)
            this.data = data;
    }

    /**
     * @return the totalRows
     */
    public long getTotalRows() {
        return totalRows;
    }

    /**
     * @param totalRows the totalRows to set
     */
    public void setTotalRows(long totalRows) {
        this.totalRows = totalRows;
    }

    /**
     * @return the filters
     */
    public List<QueryFilter> getFilters() {
        return filters;
    }

    /**
     * @param filters the filters to set
     */
    public void setFilters(List<QueryFilter> filters) {
        this.filters = filters;
    }

    public List<QueryFilter> getSearchFilters() {
        return searchFilters;
    }
}

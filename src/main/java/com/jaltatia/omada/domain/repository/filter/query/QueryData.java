/*
 * Holds the paging, sorting, search and filter input of one grid query: callers fill it through
 * the setters and add methods, and the getGrid implementations of the repositories read it back.
 * The sort list and filter map start empty and are changed in place, so anyone holding the
 * returned list or map sees later additions.
 */
package com.jaltatia.omada.domain.repository.filter.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A grid request: the 1-based page and page size, the sorts, the search key and the equality
 * filters that Grid.initFilter turns into eq filters.
 */
public class QueryData {
    private int currentPage;
    private int currentPageSize;
    /**
     * Starts empty so the add methods work without a prior setSortList. After setSortList(null),
     * every add method throws NullPointerException.
     */
    private List<QuerySort> sortList = new ArrayList<>();
    private String searchKey;
    /**
     * Insertion-ordered, so filters come back in the order they were added. Adding an existing key
     * replaces its earlier value.
     */
    private Map<String, Object> filters = new LinkedHashMap<>();

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPageSize() {
        return currentPageSize;
    }

    public void setCurrentPageSize(int currentPageSize) {
        this.currentPageSize = currentPageSize;
    }

    public List<QuerySort> getSortList() {
        return sortList;
    }

    public void setSortList(List<QuerySort> sortList) {
        this.sortList = sortList;
    }

    public void addQuerySort(QuerySort querySort) {
        sortList.add(querySort);
    }

    public void addQuerySort(String sortKey, SortDirection sortDirection) {
        sortList.add(new QuerySort(sortKey, sortDirection));
    }

    /**
     * Adds an ascending sort on sortKey after the sorts already given, unless one of them is on
     * that key, so rows that tie on the requested sorts keep a stable order.
     */
    public void addComplianceSort(String sortKey) {
        // A sort already on this key wins whatever its direction. With [name DESC],
        // addComplianceSort("name") adds nothing, while addComplianceSort("id") gives [name DESC,
        // id ASC]. A null sortKey throws NullPointerException here.
        for (QuerySort querySort : sortList) {
            if (sortKey.equals(querySort.getSortKey())) {
                return;
            }
        }
        sortList.add(new QuerySort(sortKey, SortDirection.ASC));
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public Map<String, Object> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, Object> filters) {
        this.filters = filters;
    }

    public void addFilter(String key, Object value) {
        filters.put(key, value);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}

/*
 * Carries paging, sort, search and filter input from a request and turns it into a QueryData. All
 * three static converters funnel into transQueryDataWithSortAndFilter. That method applies paging
 * defaults and copies the search key. It then maps sort columns through SortMapCache and filter
 * names through FilterMapCache, returning early when a map key is null. Names that have no entry
 * in the chosen cache map are dropped without error.
 */
package com.jaltatia.omada.apigateway.api;

import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.manager.cache.FilterMapCache;
import com.jaltatia.omada.manager.cache.FilterMapCache.FilterKeyItem;
import com.jaltatia.omada.manager.cache.SortMapCache;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.util.CollectionUtils;

public class QueryDataVO {
    private int currentPage = 0;
    private int currentPageSize = 0; //每页大小.
    /**
     * LinkedHashMap keeps the client's column order, so QuerySort entries are added in the order
     * given; each value is passed to QuerySort unchanged.
     */
    private LinkedHashMap<String, String> sorts;  //排序，支持多列排序
    private String searchKey; //搜索关键字
    private Map<String, Object> filters; //可变条件查询对象

    public static QueryData transQueryDataWithSort(QueryDataVO queryDataVO, String sortMapKey) {
        return transQueryDataWithSortAndFilter(queryDataVO, sortMapKey, null);
    }

    public static QueryData transQueryDataWithSortAndFilter(QueryDataVO queryDataVO, String sortMapKey, String filterMapKey) {
        QueryData queryData = new QueryData();
        // A page of 0 becomes 1 and a size of 0 becomes 10; negative values pass through as they
        // are.
        queryData.setCurrentPage(queryDataVO.getCurrentPage() == 0 ? 1 : queryDataVO.getCurrentPage());
        queryData.setCurrentPageSize(queryDataVO.getCurrentPageSize() == 0 ? 10 : queryDataVO.getCurrentPageSize());
        queryData.setSearchKey(queryDataVO.getSearchKey());
        // Filters are only handled after sorts, so a null sortMapKey also skips filters even when
        // filterMapKey is given.
        if (sortMapKey == null) {
            return queryData;
        }
        // Example: sorts {"name":"asc"} with a sort map {"name":"n_col"} adds
        // QuerySort("n_col","asc"), while a key missing from the map is skipped.
        Map<String, String> sortMap = SortMapCache.getSortMap(sortMapKey);
        if (!CollectionUtils.isEmpty(queryDataVO.getSorts())) {
            queryDataVO.getSorts().forEach((k, v) -> {
                if (sortMap.get(k) != null) {
                    queryData.addQuerySort(new QuerySort(sortMap.get(k), v));
                }
            });
        }
        if (filterMapKey == null) {
            return queryData;
        }
        Map<String, FilterKeyItem> filterMap = FilterMapCache.getFilterMap(filterMapKey);
        if (!CollectionUtils.isEmpty(queryDataVO.getFilters())) {
            queryDataVO.getFilters().forEach((k, v) -> {
                FilterKeyItem filterKeyItem = filterMap.get(k);
                if (filterKeyItem != null) {
                    // Every value goes through toString first, so a null filter value throws
                    // NullPointerException. Under NUMBER, 5 and "5" both become a Number, and text
                    // such as "abc" makes createNumber throw NumberFormatException, ending the
                    // whole conversion. Under BOOLEAN, only "true" in any case gives true and
                    // anything else gives false. Other types are stored as strings.
                    switch (filterKeyItem.getType()) {
                        case NUMBER:
                            Number numberValue = NumberUtils.createNumber(v.toString());
                            queryData.addFilter(filterKeyItem.getKey(), numberValue);
                            break;
                        case BOOLEAN:
                            queryData.addFilter(filterKeyItem.getKey(), Boolean.valueOf(v.toString()));
                            break;
                        default:
                            queryData.addFilter(filterKeyItem.getKey(), v.toString());
                            break;
                    }
                }
            });
        }

        return queryData;
    }

    /**
     * Uses paging and the search key only; any sorts and filters on the VO are ignored.
     */
    public static QueryData transQueryData(QueryDataVO queryDataVO) {
        return transQueryDataWithSortAndFilter(queryDataVO, null, null);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public LinkedHashMap<String, String> getSorts() {
        return sorts;
    }

    public int getCurrentPageSize() {
        return currentPageSize;
    }

    public void setSorts(LinkedHashMap<String, String> sorts) {
        this.sorts = sorts;
    }

    public Map<String, Object> getFilters() {
        return filters;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setCurrentPageSize(int currentPageSize) {
        this.currentPageSize = currentPageSize;
    }

    public void setFilters(Map<String, Object> filters) {
        this.filters = filters;
    }
}

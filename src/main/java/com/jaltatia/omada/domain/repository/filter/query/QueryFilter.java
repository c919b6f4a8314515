/*
 * A plain holder for a single query condition: a field name, a value and a comparison type. Grid
 * builds these for search, inner and site filters, and the repository methods take lists of them.
 */
package com.jaltatia.omada.domain.repository.filter.query;

import org.apache.commons.lang.builder.ToStringBuilder;

public class QueryFilter {
    private String filterName;
    /**
     * Typed as Object, so it can hold a string search key or whatever values come from queryData's
     * filter map.
     */
    private Object filterValue;
    private FilterType filterType;

    public QueryFilter() {

    }

    public QueryFilter(String filterName, Object filterValue, FilterType filterType) {
        super();
        this.filterName = filterName;
        this.filterType = filterType;
        this.filterValue = filterValue;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * @return the filterName
     */
    public String getFilterName() {
        return filterName;
    }

    /**
     * @param filterName the filterName to set
     */
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * @return the filterValue
     */
    public Object getFilterValue() {
        return filterValue;
    }

    /**
     * @param filterValue the filterValue to set
     */
    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * @return the filterType
     */
    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * @param filterType the filterType to set
     */
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * Comparison kinds a filter can carry; the Grid code uses only eq and like.
     */
    public enum FilterType {
        eq, lt, lte, gt, gte,like,in,  exists
    }
}

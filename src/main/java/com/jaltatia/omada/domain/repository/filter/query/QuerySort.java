/*
 * Pairs a sort key with a direction. Its constructors accept the direction as an enum, as an
 * integer or as a string, and each turns it into a SortDirection.
 */
package com.jaltatia.omada.domain.repository.filter.query;

import org.apache.commons.lang.builder.ToStringBuilder;

public class QuerySort {
    private SortDirection sortDirection;
    private String sortKey;

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public QuerySort() {

    }

    public QuerySort(String sortKey, SortDirection sortDirection) {
        super();
        this.sortKey = sortKey;
        this.sortDirection = sortDirection;
    }

    /**
     * -1 maps to DESC and any other number to ASC; a null Integer cannot be unboxed, so it must
     * not be passed.
     */
    public QuerySort(String sortKey, Integer sortDirection) {
        super();
        this.sortKey = sortKey;
        this.sortDirection = sortDirection == -1 ? SortDirection.DESC : SortDirection.ASC;
    }

    public QuerySort(String sortKey, String sortDirection) {
        super();
        this.sortKey = sortKey;
        // Only a string equal to DESC's getDirection value selects DESC; any other value,
        // including null or a different case, gives ASC.
        this.sortDirection = SortDirection.DESC.getDirection().equals(sortDirection) ? SortDirection.DESC : SortDirection.ASC;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}

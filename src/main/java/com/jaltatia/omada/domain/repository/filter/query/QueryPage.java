/*
 * Carries the page number and size for one paged lookup, such as
 * LocalUserRepositoryCustom.findBySite.
 */
package com.jaltatia.omada.domain.repository.filter.query;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A 0-based page number and a page size. Grid.getQueryPage turns the 1-based page of QueryData
 * into this form.
 */
public class QueryPage {
    private int page;
    private int size;

    /**
     * Leaves both page and size at 0 until the setters are called.
     */
    public QueryPage() {

    }

    public QueryPage(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}

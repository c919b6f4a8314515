/*
 * Lists the two sort orders, each tied to a fixed lowercase string that getDirection returns.
 */
package com.jaltatia.omada.domain.repository.filter.query;

/**
 * Sort order of a QuerySort. The direction string is what requests send ("asc" or "desc").
 */
public enum SortDirection {
    ASC("asc"), DESC("desc");

    private final String direction;

    SortDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }
}

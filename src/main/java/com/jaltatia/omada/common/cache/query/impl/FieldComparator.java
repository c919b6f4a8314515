/*
 * Orders records by one sortable field, reading each value reflectively through the owning query's
 * sortableFields map. QueryImpl.addSort creates one comparator per sort step and reverses it for
 * descending order.
 */
package com.jaltatia.omada.common.cache.query.impl;

import com.jaltatia.omada.common.cache.query.Record;

import java.util.Comparator;

import org.springframework.util.comparator.Comparators;

class FieldComparator implements Comparator {
    private final String fieldName;
    final QueryImpl owner;

    public FieldComparator(QueryImpl owner, String fieldName) {
        this.owner = owner;
        this.fieldName = fieldName;
    }

    /**
     * Nulls go last in ascending order: comparing a null value with 3 returns 1. Non-null values
     * use natural ordering, so both values must be mutually Comparable.
     */
    @SuppressWarnings("unchecked")
    public int compareRecords(Record o1, Record o2) {
        Object fieldVal1 = QueryImpl.fieldValue(fieldName, o1, owner.sortableFields);
        Object fieldVal2 = QueryImpl.fieldValue(fieldName, o2, owner.sortableFields);
        if (fieldVal1 == null && fieldVal2 == null) {
            return 0;
        } else if (fieldVal1 == null) {
            return 1;
        } else if (fieldVal2 == null) {
            return -1;
        } else {
            return Comparators.comparable().compare(fieldVal1, fieldVal2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRecords((Record) o1, (Record) o2);
    }
}

/*
 * Chainable query over Record values: sort, filter, search and page methods each add one step and
 * return the query, and count or list run the steps in call order. Methods that take a field name
 * throw IllegalArgumentException for a field not marked for that use.
 */
package com.jaltatia.omada.common.cache.query;

import com.jaltatia.omada.common.cache.query.impl.QueryImpl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public interface Query<V extends Record> {
    Query<V> sortBy(String fieldName, boolean ascending) throws IllegalArgumentException;

    QueryImpl<V> sortWith(Comparator<V> comparator);

    Query<V> filterEquals(String fieldName, Object value) throws IllegalArgumentException;

    Query<V> filter(Predicate<V> predicate) throws IllegalArgumentException;

    Query<V> search(String fieldName, String value) throws IllegalArgumentException;

    Query<V> searchAny(Map<String, List<String>> values) throws IllegalArgumentException;

    Query<V> page(int pageSize, int pageNumber) throws IllegalArgumentException;

    long count();

    List<V> list();
}

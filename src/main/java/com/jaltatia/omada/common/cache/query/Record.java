/*
 * Base type that every queryable cache value must extend; it adds no state or behaviour.
 */
package com.jaltatia.omada.common.cache.query;

public abstract class Record {
    public Record() {

    }
}

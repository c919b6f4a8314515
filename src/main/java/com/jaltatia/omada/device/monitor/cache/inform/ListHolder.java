/*
 * Base for types that expose a fixed list. The constructor turns null or empty input into an empty
 * list and wraps any other input as read-only.
 */
package com.jaltatia.omada.device.monitor.cache.inform;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class ListHolder<T> {
    protected List<T> items;

    protected ListHolder(List<T> items) {
        if (CollectionUtils.isEmpty(items)) {
            items = Collections.emptyList();
        }
        // The wrapper is a view, so later changes made through the caller's original list still
        // show through getItems.
        this.items = Collections.unmodifiableList(items);
    }

    public List<T> getItems() {
        return this.items;
    }
}

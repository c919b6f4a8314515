/*
 * Holds one cloneable value; each getValue call returns the result of calling clone() on it, so
 * each caller gets its own result.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.device.message.CommonCloneable;

/**
 * Value Supplier for setting of CommonCloneable class
 */
public class CloneableSetting<V extends CommonCloneable> implements ValueSupplier {
    private V value;

    public CloneableSetting(V value) {
        this.value = value;
    }

    public V cloneValue() {
        return (V) value.clone();
    }

    @Override
    public Object getValue() {
        return cloneValue();
    }
}

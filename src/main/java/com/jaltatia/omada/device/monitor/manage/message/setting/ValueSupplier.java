package com.jaltatia.omada.device.monitor.manage.message.setting;

/**
 * Supplies setting value, eg. a copy of the stored value
 */
public interface ValueSupplier<V> {
    /**
     * Implementations here return a new copy on every call.
     */
    V getValue();
}

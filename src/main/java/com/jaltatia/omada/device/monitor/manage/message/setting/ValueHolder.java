/*
 * Wraps one value fixed at construction so it can be passed wherever a ValueSupplier is expected,
 * and getValue returns it.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

/**
 * @Description : 值提供者包装类
 */
public class ValueHolder<V> implements ValueSupplier<V> {

    private V value;

    public ValueHolder(V value) {
        this.value = value;
    }

    @Override
    public V getValue() {
        return value;
    }
}

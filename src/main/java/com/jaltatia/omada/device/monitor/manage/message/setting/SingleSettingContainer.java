/*
 * Holds exactly one key and its value supplier for a device. It always reports itself as
 * non-empty, and describeKeys gives only the key's toString, while toString shows both the key and
 * the supplier.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

/**
 * 此类用于容纳单一设备的单个设置项
 */
public class SingleSettingContainer<K extends SettingKey, E> implements SettingContainer {
    private final K key;
    private final ValueSupplier<E> content;

    public SingleSettingContainer(K key, ValueSupplier<E> content) {
        this.key = key;
        this.content = content;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String describeKeys() {
        return key.toString();
    }

    public K getKey() {
        return this.key;
    }

    public ValueSupplier<E> getContent() {
        return this.content;
    }

    @Override
    public String toString() {
        return "SingleSetting(key=" + this.getKey() + ", content=" + this.getContent() + ")";
    }

}

/*
 * Collects several settings for one device, mapping each key to a supplier that hands out clones
 * of the stored value or list. Putting the same key twice keeps only the latest value.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类用于容纳同一设备的多个设置项
 */
public class MultiSettingContainer<K extends SettingKey> implements SettingContainer {
    private final Map<K, ValueSupplier<?>> settings;

    public MultiSettingContainer(int size) {
        this.settings = new HashMap<>(size);
    }

    public <T extends CommonCloneable> void putCloneable(K key, T value) {
        settings.put(key, new CloneableSetting<T>(value));
    }

    public void putList(K key, List<? extends CommonCloneable> value) {
        settings.put(key, new CloneableListSetting(value));
    }

    @Override
    public boolean isEmpty() {
        return settings == null || settings.isEmpty();
    }

    @Override
    public String describeKeys() {
        // Returns null, not an empty string, when no settings were added.
        if (isEmpty()) {
            return null;
        }
        return settings.keySet().toString();
    }

    /**
     * Returns the live map, so changes made through it alter this container.
     */
    public Map<K, ValueSupplier<?>> getSettings() {
        return this.settings;
    }

    @Override
    public String toString() {
        return "MultiSetting(settings=" + this.getSettings() + ")";
    }
}

package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.device.message.body.BaseConfigBody;

/**
 * Key of a setting that reads/writes its content in a config body
 */
public interface SettingKey<E extends BaseConfigBody> {
    /**
     * Reads this key's part of the config body.
     */
    Object extractContent(E body);

    /**
     * Writes content into the body for this key; the merger also passes null here to clear it.
     */
    void applyContent(Object content, E body);
}

package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.device.message.body.BaseConfigBody;

/**
 * Merge config of setting
 */
public interface SettingMergeHandler<K extends SettingKey, T, E extends BaseSettingMergeBO, B extends BaseConfigBody> {
    /**
     * return true if setting has been changed
     */
    boolean handle(K key, T changedContent, E mergeBO, B oldRecord);
}

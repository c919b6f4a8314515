package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;

import java.util.Map;

/**
 * 可配置接口，用于通过Map配置对象。
 */
public interface MapConfigurable {
    /**
     * 应用默认配置。
     *
     * @param defaults 默认配置的map
     */
    void applyDefaults(Map<RestoreKey, Object> defaults);

    /**
     * 应用覆盖配置。
     *
     * @param overrides 配置覆盖map
     */
    void applyOverrides(Map<RestoreKey, Object> overrides);
}

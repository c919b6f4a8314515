/*
 * Leaves reset abstract while applyDefaults and applyOverrides ignore their maps, so subclasses
 * override only the hooks they need.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;

import java.util.Map;

public abstract class AbstractResettable implements Resettable, MapConfigurable {
    @Override
    public abstract void reset();

    @Override
    public void applyDefaults(Map<RestoreKey, Object> defaults) {
    }

    @Override
    public void applyOverrides(Map<RestoreKey, Object> overrides) {
    }
}

package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingMergeCommand;

/**
 * Base for EAP settings that are always merged.
 */
public abstract class MergeableBaseCommand<T> extends EapSettingMergeCommand<T> {

    /**
     * Every subclass merges unless it overrides this again.
     */
    @Override
    protected boolean needsMerge() {
        return true;
    }
}

/*
 * Handles gateway settings that are not merged: needsMerge reports false, and mergeContent returns
 * the incoming config, dropping the stored one.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

/**
 * For common osg setting which doesn't need to merge
 */
@KeepClassNameAndSetter
public class CommonOsgSettingMergeCommand extends OsgBaseCommand<Object> {

    @Override
    protected boolean needsMerge() {
        return false;
    }

    @Override
    protected Object mergeContent(Object newConfig, Object oldConfig) {
        return newConfig;
    }
}

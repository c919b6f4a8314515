/*
 * Switch setting command whose content is never merged: needsMerge reports false and mergeContent
 * just hands back the new value.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class CommonOswSettingMergeCommand extends OswSettingMergeBase<Object> {
    @Override
    protected boolean needsMerge() {
        return false;
    }

    @Override
    protected Object mergeContent(Object newConfigs, Object oldConfigs) {
        return newConfigs;
    }
}

/*
 * EAP merge command for content of any type: it never treats content as 5G, reports that no merge
 * is needed, and when asked to merge simply keeps the newer content and drops the older.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class CommonEapSettingMergeCommand extends EapSettingMergeCommand<Object> {

    @Override
    protected boolean is5GSetting(EapSettingType settingType, Object obj) {
        return false;
    }

    @Override
    protected boolean needsMerge() {
        return false;
    }

    @Override
    protected Object mergeContent(Object newContent, Object oldContent) {
        return newContent;
    }
}

/*
 * Subclasses always report needsMerge as true and supply their own mergeContent for their config
 * type.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingMergeBase;

public abstract class MergeableCommand<T> extends OswSettingMergeBase<T> {

    @Override
    protected boolean needsMerge() {
        return true;
    }
}

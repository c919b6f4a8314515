/*
 * Binds the generic BaseSettingMerger to switch settings. It fixes the setting type to
 * OswSettingType, the business object to BaseSettingMergeBO and the message body to OswConfigBody,
 * leaving only the content type T open.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw;

import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMerger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OswSettingMergeBase<T> extends BaseSettingMerger<OswSettingType, T, BaseSettingMergeBO, OswConfigBody> {
    private static final Logger logger = LoggerFactory.getLogger(OswSettingMergeBase.class);
}

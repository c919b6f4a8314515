/*
 * Fixes BaseSettingMerger's type parameters for gateway settings to OsgSettingType,
 * BaseSettingMergeBO and OsgConfigBody, leaving only the config type T to each command.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg;

import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMerger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OsgBaseCommand<T> extends BaseSettingMerger<OsgSettingType, T, BaseSettingMergeBO, OsgConfigBody> {

    private static final Logger log = LoggerFactory.getLogger(OsgBaseCommand.class);

}

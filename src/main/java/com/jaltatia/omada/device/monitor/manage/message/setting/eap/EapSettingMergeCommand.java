/*
 * Base for EAP setting merge commands, where the content type T differs per setting. Before a
 * setting is kept, preHandle drops 5G content when the target AP lacks 5G support, and otherwise
 * defers to isApplicable. Subclasses supply is5GSetting and may override isApplicable.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap;

import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMerger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : eap合并类的基类
 */
public abstract class EapSettingMergeCommand<T> extends BaseSettingMerger<EapSettingType, T, EapSettingMergeBO, EapConfigBody> {
    private static final Logger LOG = LoggerFactory.getLogger(EapSettingMergeCommand.class);

    /**
     * Because of short-circuit evaluation, is5GSetting runs only for APs without 5G support. This
     * matters because some implementations strip entries from the config as a side effect.
     * Returning false from the 5G branch skips isApplicable entirely, and the log text treats the
     * setting as abandoned.
     */
    @Override
    protected boolean preHandle(EapSettingType settingType, T config, EapSettingMergeBO eapSettingMergeBO) {
        // 若ap不支持5g, 则需要清除5g配置
        if ((!eapSettingMergeBO.support5G()) && is5GSetting(settingType, config)) {
            LOG.debug("{} is 5G setting, abandon it as ap {} not support 5G", settingType.getName(), eapSettingMergeBO.getDeviceMac());
            return false;
        }
        // 指定合并类型下发的添加判断
        return isApplicable(settingType, config, eapSettingMergeBO);
    }

    /**
     * 判断该配置是否为5G配置
     */
    protected abstract boolean is5GSetting(EapSettingType settingType, T config);

    /**
     * 子类可覆盖, 决定是否保留该配置
     *
     * @param settingType   下发配置类型
     * @param eapSettingMergeBO 合并时事件的参数
     *
     * @return 默认返回 true
     */
    protected boolean isApplicable(EapSettingType settingType, T config, EapSettingMergeBO eapSettingMergeBO) {
        // 默认情况直接添加执行
        return true;
    }

}

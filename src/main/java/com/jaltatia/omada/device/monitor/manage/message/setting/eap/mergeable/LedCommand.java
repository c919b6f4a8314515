/*
 * Merges LED settings by keeping the old config, which never counts as 5G-only. The old config
 * takes the new locate value only when its own locate is null.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.Led;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

@KeepClassNameAndSetter
public class LedCommand extends MergeableBaseCommand<Led> {

    @Override
    protected boolean is5GSetting(EapSettingType settingType, Led config) {
        return false;
    }

    @Override
    protected Led mergeContent(Led newConfig, Led oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private Led mergeConfig(Led oldConfig, Led newConfig) {
        // Example: old locate null and new locate set, so old takes it; when both are set, the old
        // value stays.
        if (oldConfig.getLocate() == null && newConfig.getLocate() != null) {
            oldConfig.setLocate(newConfig.getLocate());
        }
        return oldConfig;
    }

}

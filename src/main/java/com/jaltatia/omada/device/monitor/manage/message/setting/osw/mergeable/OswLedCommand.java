/*
 * Merges LED settings field by field. The first argument is kept, and only its null enable or
 * locate fields are filled from the second, so a value already set in the first argument is never
 * overwritten.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswLedConfig;

@KeepClassNameAndSetter
public class OswLedCommand extends MergeableCommand<OswLedConfig> {
    @Override
    protected OswLedConfig mergeContent(OswLedConfig config, OswLedConfig newConfig) {
        return mergeLedConfig(config, newConfig);
    }

    private OswLedConfig mergeLedConfig(OswLedConfig config, OswLedConfig newConfig) {
        if (config.getEnable() == null && newConfig.getEnable() != null) {
            config.setEnable(newConfig.getEnable());
        }
        if (config.getLocate() == null && newConfig.getLocate() != null) {
            config.setLocate(newConfig.getLocate());
        }
        return config;
    }
}

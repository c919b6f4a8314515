package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLedConfig;

/**
 * OSG LED Setting needs to merge
 */
@KeepClassNameAndSetter
public class OsgLedCommand extends AbstractOsgMergeCommand<OsgLedConfig> {

    @Override
    protected OsgLedConfig mergeContent(OsgLedConfig newConfig, OsgLedConfig oldConfig) {
        return mergeLed(newConfig, oldConfig);
    }

    /**
     * The new config is mutated and returned, and the stored one is left unchanged. Unlike a
     * grouped fallback, enable and locate each fall back on their own.
     */
    private OsgLedConfig mergeLed(OsgLedConfig newCfg, OsgLedConfig oldCfg) {
        // fields missing in the new config are taken from the old one
        if (newCfg.getEnable() == null && oldCfg.getEnable() != null) {
            newCfg.setEnable(oldCfg.getEnable());
        }

        if (newCfg.getLocate() == null && oldCfg.getLocate() != null) {
            newCfg.setLocate(oldCfg.getLocate());
        }

        return newCfg;
    }
}

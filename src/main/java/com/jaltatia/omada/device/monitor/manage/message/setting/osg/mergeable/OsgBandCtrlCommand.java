/*
 * Merges gateway bandwidth control configs into the stored one. A non-null incoming global setting
 * replaces the stored one, and rule lists are combined by ListMergeUtil. The stored config is
 * changed and returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Band width control setting needs to merge
 */
@KeepClassNameAndSetter
public class OsgBandCtrlCommand extends AbstractOsgMergeCommand<BandwidthCtrlConfig> {
    private static final Logger log = LoggerFactory.getLogger(OsgBandCtrlCommand.class);

    @Override
    protected BandwidthCtrlConfig mergeContent(BandwidthCtrlConfig newConfig, BandwidthCtrlConfig oldConfig) {
        return mergeBandCtrl(newConfig, oldConfig);
    }

    private BandwidthCtrlConfig mergeBandCtrl(BandwidthCtrlConfig newCfg, BandwidthCtrlConfig oldCfg) {
        if (newCfg.getGlobal() != null) {
            oldCfg.setGlobal(newCfg.getGlobal());
        }

        List oldRules = oldCfg.getRules();
        // With no stored rules, the incoming rules are adopted as they are; the global setting has
        // already been applied above.
        if(oldRules == null) {
            oldCfg.setRules(newCfg.getRules());
            return oldCfg;
        }
        List mergedList = ListMergeUtil.mergeLists(oldRules, newCfg.getRules());
        // A null merge result nulls the whole config, discarding the global setting just copied.
        if (mergedList == null) {
            log.warn("Merged BandwidthCtrlEntry list is null");
            return null;
        }
        oldCfg.setRules(mergedList);
        return oldCfg;
    }
}

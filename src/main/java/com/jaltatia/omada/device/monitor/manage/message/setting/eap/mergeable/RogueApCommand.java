/*
 * Merges two rogue AP lists keyed by MAC and returns the new list after changing it in place; the
 * setting never counts as 5G-only.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.rogue.RogueApConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class RogueApCommand extends MergeableBaseCommand<List<RogueApConfig>> {

    @Override
    protected boolean is5GSetting(EapSettingType settingType, List<RogueApConfig> config) {
        return false;
    }

    @Override
    protected List<RogueApConfig> mergeContent(List<RogueApConfig> newConfig, List<RogueApConfig> oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private List<RogueApConfig> mergeConfig(List<RogueApConfig> oldConfig, List<RogueApConfig> newConfig) {
        // A null or empty new list means the old list is returned as is, which may itself be null.
        if (CollectionUtils.isEmpty(newConfig)) {
            return oldConfig;
        }

        // Each entry of the old list replaces the first new-list entry with an equal MAC, or is
        // appended. The old list must be non-null and new-list MACs non-null. Example: new [A1,
        // B1] and old [B0, C0] give [A1, B0, C0].
        for (RogueApConfig newApConfig : oldConfig) {
            boolean isMerged = false;
            for (int i = 0; i < newConfig.size(); i++) {
                RogueApConfig rogueApConfig = newConfig.get(i);

                if (rogueApConfig.getMac().equals(newApConfig.getMac())) {
                    newConfig.set(i, newApConfig);
                    isMerged = true;
                    break;
                }
            }

            if (!isMerged) {
                newConfig.add(newApConfig);
            }
        }

        return newConfig;
    }

}

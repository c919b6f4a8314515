/*
 * Merges mesh settings into the old config and returns it; the setting never counts as 5G-only. An
 * old config whose isNewConfig is 1 is kept as is. Otherwise its null fields and empty child AP
 * list are filled from the new config, and new child APs with unseen MACs are appended, with
 * entries whose action is 1 capped at four in total.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.ConfigChildAP;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.Mesh;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MeshCommand extends MergeableBaseCommand<Mesh> {
    @Override
    protected boolean is5GSetting(EapSettingType settingType, Mesh config) {
        return false;
    }

    @Override
    protected Mesh mergeContent(Mesh newConfig, Mesh oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private Mesh mergeConfig(Mesh oldConfig, Mesh newConfig) {
        // isNewConfig is unboxed here, so it must be non-null on the old config.
        if (oldConfig.getIsNewConfig() == 1) {
            return oldConfig;
        }

        // From here on, the old config carries the new config's flag, whatever its value.
        oldConfig.setIsNewConfig(newConfig.getIsNewConfig());

        if (null == oldConfig.getConfigMesh()) {
            oldConfig.setConfigMesh(newConfig.getConfigMesh());
        }
        if (null == oldConfig.getConfigTargetIP()) {
            oldConfig.setConfigTargetIP(newConfig.getConfigTargetIP());
        }
        if (null == oldConfig.getFullSector()) {
            oldConfig.setFullSector(newConfig.getFullSector());
        }
        // When the old list is empty it becomes the new list itself, so the loop below finds every
        // MAC already present and adds nothing.
        if (CollectionUtils.isEmpty(oldConfig.getConfigChildAPList())) {
            oldConfig.setConfigChildAPList(newConfig.getConfigChildAPList());
        }

        List<ConfigChildAP> oldChildAPList = oldConfig.getConfigChildAPList();

        if (CollectionUtils.isEmpty(oldChildAPList))
            return oldConfig;

        // macSet and allowedCount are built only from entries already in the list, and entries
        // appended below are not added to macSet.
        Set<String> macSet = new HashSet<>();
        int allowedCount = 0;

        for (ConfigChildAP oldChildAP : oldChildAPList) {
            macSet.add(oldChildAP.getMac());

            // action is unboxed, so every child AP needs a non-null action.
            if (oldChildAP.getAction() == 1) {
                allowedCount++;
            }
        }

        List<ConfigChildAP> newChildAPList = newConfig.getConfigChildAPList();
        if (!CollectionUtils.isEmpty(newChildAPList)) {
            for (ConfigChildAP newChildAP : newChildAPList) {
                if (macSet.contains(newChildAP.getMac())) {
                    continue;
                }
                if (newChildAP.getAction() == 1) {
                    // Example: three old entries with action 1 and two unseen new ones with action
                    // 1 means the first is added (count 4) and the second is skipped. Entries with
                    // other actions are not capped.
                    if (allowedCount >= 4) {
                        continue;
                    }
                    oldChildAPList.add(newChildAP);
                    allowedCount++;
                    continue;
                }
                oldChildAPList.add(newChildAP);
            }
        }

        oldConfig.setConfigChildAPList(oldChildAPList);

        return oldConfig;
    }
}

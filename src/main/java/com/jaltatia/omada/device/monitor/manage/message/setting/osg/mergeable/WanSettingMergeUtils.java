/*
 * Merges two lists of WAN settings keyed by port ID. A new setting replaces the old one for the
 * same port, and old ports that the new list lacks are kept. The class is a static holder with a
 * private constructor, so callers use mergeByPortId directly.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.device.message.manage.config.osg.BaseWanSettingConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class WanSettingMergeUtils {
    /**
     * merge wan settings by port id, the new setting of a port replaces the old one
     */
    protected static List<? extends BaseWanSettingConfig> mergeByPortId(List<? extends BaseWanSettingConfig> newWanSettingConfigs,
                                                                        List<? extends BaseWanSettingConfig> oldWanSettingConfigs) {
        // An empty or null new list returns the old list object itself, not a copy. If both lists
        // are empty, the old argument is what comes back.
        if (CollectionUtils.isEmpty(newWanSettingConfigs)) {
            return oldWanSettingConfigs;
        }
        if (CollectionUtils.isEmpty(oldWanSettingConfigs)) {
            return newWanSettingConfigs;
        }

        // Collectors.toMap throws IllegalStateException when one list holds two settings with the
        // same port ID.
        Map<Integer, BaseWanSettingConfig> newConfigMap = newWanSettingConfigs.stream().collect(Collectors.toMap(BaseWanSettingConfig::getPortId, Function.identity()));
        Map<Integer, BaseWanSettingConfig> oldConfigMap = oldWanSettingConfigs.stream().collect(Collectors.toMap(BaseWanSettingConfig::getPortId, Function.identity()));

        // Example: old ports 1:A, 2:B and new ports 2:C, 3:D give 1:A, 2:C, 3:D. The output order
        // follows the HashMap, not either input.
        Map<Integer, BaseWanSettingConfig> mergeConfigMap = new HashMap<>(oldConfigMap);
        newConfigMap.forEach((portId, newConfig) -> {
            BaseWanSettingConfig mergeConfig = mergeConfigMap.merge(portId, newConfig, (oldConfig, mNewConfig) -> mNewConfig);
        });
        if (!CollectionUtils.isEmpty(mergeConfigMap)) {
            return mergeConfigMap.values().stream().collect(Collectors.toList());
        }
        return Collections.EMPTY_LIST;
    }

    private WanSettingMergeUtils() {

    }
}

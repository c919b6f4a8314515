/*
 * Merges pending per-SSID rate limit lists for an EAP by id. An incoming entry replaces the stored
 * entry with the same id in place, and unmatched entries are appended. Null or empty lists on
 * either side short-circuit before any matching.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.SsidRateLimit;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SsidRatelimitCommand extends MergeableBaseCommand<List<SsidRateLimit>> {
    private static final Logger log = LoggerFactory.getLogger(SsidRatelimitCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType type, List<SsidRateLimit> config) {
        // Only ECB_RATE_LIMIT_5G counts as 5G.
        if (EapSettingType.ECB_RATE_LIMIT_5G.equals(type)) return true;
        return false;
    }

    /**
     * Returns true, the same answer MergeableBaseCommand already gives.
     */
    @Override
    protected boolean needsMerge() {
        return true;
    }

    @Override
    protected List<SsidRateLimit> mergeContent(List<SsidRateLimit> newRatelimit, List<SsidRateLimit> oldRatelimit) {
        // Shiro's isEmpty treats null and empty alike, so two missing lists yield null.
        if(CollectionUtils.isEmpty(newRatelimit) && CollectionUtils.isEmpty(oldRatelimit)) {
            log.warn("Both newRatelimit and oldRatelimit are empty.");
            return null;
        }
        if(CollectionUtils.isEmpty(oldRatelimit)) {
            return newRatelimit;
        }
        if(CollectionUtils.isEmpty(newRatelimit)) {
            log.error("newRatelimit is empty.");
            return oldRatelimit;
        }
        return mergeRateLimits(oldRatelimit, newRatelimit);
    }

    private List<SsidRateLimit> mergeRateLimits(List<SsidRateLimit> oldRateLimits, List<SsidRateLimit> newRateLimits) {
        for (SsidRateLimit newRl : newRateLimits) {
            boolean exist = false;
            for(int idx = 0; idx < oldRateLimits.size(); idx++) {
                // Ids are compared by int value rather than by reference, so two boxed ids holding
                // 3 match. The stored list is changed and returned, e.g. [{1},{2}] with [{2'},{4}]
                // gives [{1},{2'},{4}].
                if (oldRateLimits.get(idx).getId().intValue() == newRl.getId().intValue()) {
                    oldRateLimits.set(idx, newRl);
                    exist = true;
                    break;
                }
            }
            if(!exist) {
                oldRateLimits.add(newRl);
            }
        }
        return oldRateLimits;
    }
}

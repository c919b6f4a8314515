/*
 * Applies an access point's per-SSID overrides to its SSID config in place, matching an override's
 * index to an SSID's id. applySsidOverrides walks every SSID in the config and applies the first
 * enabled override whose index matches. It skips SSIDs already flagged as overridden and clears
 * their flag. applySsidOverrideList does the matching for a single SSID and reports whether
 * anything was applied. Both hand the field changes to applySsidOverride, which sets the name,
 * optionally the VLAN, and the pre-shared key or security mode.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.eap;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 根据ap的ssidOverride属性配置ap
 */
public class SsidOverrideEncoder {

    private static final Logger logger = LoggerFactory.getLogger(SsidOverrideEncoder.class);

    /**
     * 将ap中已启用的ssidOverride应用到对应id的ssid上
     */
    public static SsidConfig applySsidOverrides(ApDO ap, SsidConfig ssidConfig) {
        // A null access point or config gives null, not an unchanged config, so callers must
        // handle a null result.
        if (ap == null || ssidConfig == null) {
            logger.warn("Empty input");
            return null;
        }
        List<SsidC> ssids = ssidConfig.getSsid();
        // An empty or null SSID list also gives null.
        if (CollectionUtils.isEmpty(ssids)) {
            logger.error("Invalid ssidConfig, ssids is null");
            return null;
        }
        List<SsidOverrideDO> ssidOverrides = ap.getSsidOverrides();
        // With no overrides the config comes back untouched, and existing override flags are left
        // set.
        if (CollectionUtils.isEmpty(ssidOverrides)) {
            logger.debug("SsidOverride list of ap {} is empty", ap.getMac());
            return ssidConfig;
        }
        for (SsidC ssid : ssids) {
            // 已标记override的ssid无需再次处理，仅清除标记
            if (ssid.getOverride() != null && ssid.getOverride()) {
                // Once the flag is cleared to null, a later call on the same config treats this
                // SSID as unflagged and applies overrides to it.
                ssid.setOverride(null);
                continue;
            }
            for (SsidOverrideDO ssidOverride : ssidOverrides) {
                // The ids are compared by intValue, so Integer objects with equal values match. A
                // disabled override with a matching index is passed over and the search goes on,
                // and only the first enabled match is applied.
                if (ssidOverride.getIndex().intValue() == ssid.getId().intValue() && ssidOverride.getEnable()) {
                    applySsidOverride(ssidOverride, ssid);
                    break;
                }
            }
        }
        return ssidConfig;
    }

    /**
     * Returns true only when the first override whose index equals the SSID id is enabled and
     * applied. If that first match is disabled it returns false without looking at later overrides
     * with the same index. Because Objects.equals is used, a null index matches a null id.
     */
    public static boolean applySsidOverrideList(List<SsidOverrideDO> ssidOverrides, SsidC ssid){
        if (CollectionUtils.isEmpty(ssidOverrides) || ssid == null) {
            return false;
        }
        for (SsidOverrideDO ssidOverride : ssidOverrides) {
            if (Objects.equals(ssidOverride.getIndex(), ssid.getId())) {
                if (ssidOverride.getEnable()) {
                    applySsidOverride(ssidOverride, ssid);
                    return true;
                }
                return false;
            }
        }
        
        return false;
    }
    
    public static void applySsidOverride(SsidOverrideDO ssidOverride, SsidC ssid) {
        // The enable flag is checked again, so a direct call with a disabled override changes
        // nothing.
        if (!ssidOverride.getEnable()) {
            logger.debug("ssidOverride is disabled, no need to change ssid config");
            return;
        }
        
        // The name is always replaced with the override's value.
        ssid.setSsidName(ssidOverride.getSsid());
        
        // The VLAN changes only when the override enables VLAN and gives an id; otherwise the SSID
        // keeps its current VLAN.
        if (ssidOverride.getVlanEnable() && ssidOverride.getVlanId() != null) {
            ssid.setVlanId(ssidOverride.getVlanId());
        }
        // 安全模式3使用预共享密钥；没有密钥时改为模式0
        if (!StringUtil.isEmpty(ssidOverride.getPersonalKey())) {
            // Other security modes are untouched in both branches. For example, mode 3 with key
            // "k" gets the PSK "k", while mode 3 with an empty key drops to mode 0 and keeps its
            // old PSK.
            if (ssid.getSecurityMode().intValue() == 3) {
                ssid.setPskKey(ssidOverride.getPersonalKey());
            }
        } else {
            if (ssid.getSecurityMode().intValue() == 3) {
                ssid.setSecurityMode(0);
            }
        }
    }
    
}

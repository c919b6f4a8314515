/*
 * Converts per-port WAN IPv6 settings into device IPv6 config entries. Each port setting becomes
 * an entry with its port id, enable flag and protocol, plus the protocol-specific fields when the
 * port is enabled. toWanIpv6Config encodes every port. The diff variant emits only ports whose
 * encoded entry differs from the original port's entry.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.device.message.manage.config.osg.Ipv6SettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv6Config;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public final class WanSettingServiceEncoder {

    private WanSettingServiceEncoder() {
    }

    public static WanIpv6Config toWanIpv6Config(InternetDO internetDO) {
        // Returns null, not an empty config, when the entity has no IPv6 port settings.
        if (internetDO.getWanPortIpv6Settings() != null && !internetDO.getWanPortIpv6Settings().isEmpty()) {
            WanIpv6Config config = new WanIpv6Config();
            config.setIpv6SettingConfigList(internetDO.getWanPortIpv6Settings().stream().map(WanSettingServiceEncoder::toIpv6SettingConfig)
                    .filter(Objects::nonNull).collect(Collectors.toList()));
            return config;
        }
        return null;
    }

    public static WanIpv6Config toWanIpv6ConfigDiff(List<WanPortIpv6SettingPO> targetList, List<WanPortIpv6SettingPO> originalList) {
        if (targetList == null || targetList.isEmpty()) {
            return null;
        }

        WanIpv6Config config = new WanIpv6Config();
        Map<Integer, WanPortIpv6SettingPO> original = new HashMap<>();
        if (originalList != null) {
            // Originals are keyed by port id; when two share a port id, the later one wins through
            // the merge function.
            original.putAll(originalList.stream().collect(Collectors.toMap(WanPortIpv6SettingPO::getPortId, Function.identity(), (a, b)->b)));
        }

        List<Ipv6SettingConfig> ipv6SettingConfigs = targetList.stream().map(e -> {
            Ipv6SettingConfig target = toIpv6SettingConfig(e);
            if (original != null) {
                // A port missing from the original list has no origin entry, so it is kept. A port
                // is dropped only when its encoded entry equals the original one, which depends on
                // the config type's equals.
                Ipv6SettingConfig origin = toIpv6SettingConfig(original.get(e.getPortId()));
                if (origin != null && target.equals(origin)) {
                    return null;
                }
                return target;
            }
            return target;
        }).filter(Objects::nonNull).collect(Collectors.toList());

        // When no port changed, null is returned instead of an empty config.
        if (CollectionUtils.isEmpty(ipv6SettingConfigs)) {
            return null;
        }

        config.setIpv6SettingConfigList(ipv6SettingConfigs);
        return config;
    }


    private static Ipv6SettingConfig toIpv6SettingConfig(WanPortIpv6SettingPO po) {
        if (po == null) {
            return null;
        }
        Ipv6SettingConfig ipv6SettingConfig = new Ipv6SettingConfig();
        ipv6SettingConfig.setPortId(po.getPortId());
        ipv6SettingConfig.setEnable(po.getEnable());
        ipv6SettingConfig.setProto(po.getProto());

        // Protocol-specific fields are copied only when enable equals CommonConstants.ENABLE.
        // Otherwise only the port id, enable flag and protocol are set.
        if (po.getProto() != null && CommonConstants.ENABLE.equals(po.getEnable())) {
            // For example, proto "pppoe" copies the PPPoE sub-settings onto the entry, and an
            // unrecognised protocol copies nothing.
            switch (po.getProto()) {
                case "static": BeanUtils.copyProperties(po.getIpv6Static(), ipv6SettingConfig); break;
                case "dynamic": BeanUtils.copyProperties(po.getIpv6Dynamic(), ipv6SettingConfig); break;
                case "pppoe": BeanUtils.copyProperties(po.getIpv6Pppoe(), ipv6SettingConfig); break;
                case "6to4Tunnel": BeanUtils.copyProperties(po.getIpv6Tunnel(), ipv6SettingConfig); break;
                default: break;
            }
        }
        return ipv6SettingConfig;
    }


}

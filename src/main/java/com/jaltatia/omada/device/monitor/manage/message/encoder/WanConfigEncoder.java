/*
 * Maps a site's internet settings onto gateway WAN config messages. These cover the port list,
 * online-detection interval, per-port MAC and IPv4 settings, and load balancing with per-port
 * weights. buildWanSettingConfig assembles every section from one InternetDO, while the other
 * public builders produce a single section each. The buildChanged variants compare new against old
 * port settings by port id and return null when nothing differs. buildIpv4SettingConfig is shared
 * by the full and changed IPv4 builders, and applyWanWeights pairs a comma-separated weight string
 * with the WAN port list by position.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.osg.Connection2Config;
import com.jaltatia.omada.device.message.manage.config.osg.Ipv4SettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.MacSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanBasicSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv4Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanLoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanMacConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanOnlineDetectionConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WeightConfig;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.MacSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanLoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class WanConfigEncoder {

    public static WanBasicSettingConfig buildWanBasicSetting(List<Integer> wanPorts) {
        WanBasicSettingConfig basicSettingConfig = new WanBasicSettingConfig();
        basicSettingConfig.setWanPorts(wanPorts);
        return basicSettingConfig;
    }

    public static WanOnlineDetectionConfig buildOnlineDetection(Integer interval) {
        WanOnlineDetectionConfig onlineDetectionConfig = new WanOnlineDetectionConfig();
        onlineDetectionConfig.setInterval(interval);

        return onlineDetectionConfig;
    }

    /**
     * Produces one MacSettingConfig per port setting in input order, bean-copying the MAC
     * properties by name and adding the port id. Each port setting needs a non-null MAC setting
     * with a non-null method.
     */
    public static WanMacConfig buildWanMacConfig(List<WanPortSettingDO> portSettings) {
        WanMacConfig macConfig = new WanMacConfig();
        List<MacSettingConfig> macSettingConfigList = new ArrayList<>();
        portSettings.forEach(wanPortSettingDO -> {
            MacSettingConfig macSettingConfig = new MacSettingConfig();
            BeanUtils.copyProperties(wanPortSettingDO.getMacSetting(), macSettingConfig);
            macSettingConfig.setPortId(wanPortSettingDO.getPortId());
            if (wanPortSettingDO.getMacSetting().getMethod().equals("clone")) {
            }
            macSettingConfigList.add(macSettingConfig);
        });
        macConfig.setMacSettingConfigList(macSettingConfigList);
        return macConfig;
    }

    /**
     * Each new port setting is matched to the old list by port id. It is emitted only if its
     * MacSettingDO is not equal to the old one. Example: new ports 1, 2, 3 and old ports 1, 2,
     * with only port 1 changed, emit port 1 alone; port 3 has no old match and is never emitted.
     * The method returns null rather than an empty config when nothing changed.
     */
    public static WanMacConfig buildChangedWanMacConfig(List<WanPortSettingDO> portSettings,
        List<WanPortSettingDO> oldPortSettings) {
        WanMacConfig macConfig = new WanMacConfig();
        List<MacSettingConfig> macSettingConfigList = new ArrayList<>();

        for (WanPortSettingDO wanPortSetting : portSettings) {
            MacSettingDO macSetting = wanPortSetting.getMacSetting();
            for (WanPortSettingDO oldPortSetting : oldPortSettings) {
                if (wanPortSetting.getPortId().equals(oldPortSetting.getPortId())) {
                    if (!macSetting.equals(oldPortSetting.getMacSetting())) {
                        MacSettingConfig macSettingConfig = new MacSettingConfig();
                        BeanUtils.copyProperties(wanPortSetting.getMacSetting(), macSettingConfig);
                        macSettingConfig.setPortId(wanPortSetting.getPortId());
                        if (wanPortSetting.getMacSetting().getMethod().equals("clone")) {
                        }
                        macSettingConfigList.add(macSettingConfig);
                    }
                    // Stops at the first old entry with this port id, so later duplicates in the
                    // old list are not compared.
                    break;
                }
            }
        }
        if (CollectionUtils.isEmpty(macSettingConfigList)) {
            return null;
        }
        macConfig.setMacSettingConfigList(macSettingConfigList);
        return macConfig;
    }

    public static WanIpv4Config buildWanIpv4Config(List<WanPortSettingDO> portSettings) {
        WanIpv4Config ipv4Config = new WanIpv4Config();
        List<Ipv4SettingConfig> ipv4SettingConfigList = new ArrayList<>();
        portSettings.forEach(
                wanPortSettingDO -> ipv4SettingConfigList.add(buildIpv4SettingConfig(wanPortSettingDO)));
        ipv4Config.setIpv4SettingConfigList(ipv4SettingConfigList);
        return ipv4Config;
    }

    /**
     * Compares the built Ipv4SettingConfig objects, not the raw DOs, so only differences that
     * survive buildIpv4SettingConfig count. The result depends on Ipv4SettingConfig's equals. As
     * with MAC, ports without an old match are skipped, and null means no change.
     */
    public static WanIpv4Config buildChangedWanIpv4Config(List<WanPortSettingDO> portSettings,
        List<WanPortSettingDO> oldPortSettings) {
        WanIpv4Config ipv4Config = new WanIpv4Config();
        List<Ipv4SettingConfig> ipv4SettingConfigList = new ArrayList<>();

        for (WanPortSettingDO portSetting : portSettings) {
            Ipv4SettingConfig ipv4SettingConfig = buildIpv4SettingConfig(portSetting);
            for (WanPortSettingDO oldPortSetting : oldPortSettings) {
                if (portSetting.getPortId().equals(oldPortSetting.getPortId())) {
                    if (!ipv4SettingConfig.equals(buildIpv4SettingConfig(oldPortSetting))) {
                        ipv4SettingConfigList.add(ipv4SettingConfig);
                    }
                    break;
                }
            }
        }

        if (CollectionUtils.isEmpty(ipv4SettingConfigList)) {
            return null;
        }
        ipv4Config.setIpv4SettingConfigList(ipv4SettingConfigList);
        return ipv4Config;
    }

    /**
     * Requires config to have a load-balance setting, unlike buildWanSettingConfig, which skips a
     * missing one. Null or false Boolean flags become 0, and true becomes 1. A weight string such
     * as "3,1" is split by StringUtil.split on commas and parsed to [3, 1]; a non-numeric part
     * makes parseInt throw NumberFormatException.
     */
    public static WanLoadBalanceConfig buildWanLoadBalanceConfig(InternetDO config) {
        WanLoadBalanceDO wanLoadBalanceDO = config.getWanLoadBalance();
        WanLoadBalanceConfig loadBalanceConfig = new WanLoadBalanceConfig();
        BeanUtils.copyProperties(wanLoadBalanceDO, loadBalanceConfig);
        loadBalanceConfig
                .setAppOptRouting(Boolean.TRUE.equals(wanLoadBalanceDO.getAppOptRouting()) ? 1 : 0);
        loadBalanceConfig.setLinkBackup(Boolean.TRUE.equals(wanLoadBalanceDO.getLinkBackup()) ? 1 : 0);

        if (!StringUtil.isEmpty(wanLoadBalanceDO.getWeight())) {
            String[] weights = StringUtil.split(wanLoadBalanceDO.getWeight(), ',');
            List<Integer> weightList = Arrays.stream(weights).map(Integer::parseInt)
                    .collect(Collectors.toList());

            applyWanWeights(weightList, loadBalanceConfig, config);
        }

        return loadBalanceConfig;
    }

    /**
     * Basic ports and online detection are always set, and load balance only when the site has
     * one. Each port setting yields one MAC entry and one IPv4 entry at the same list position.
     */
    public static WanSettingConfig buildWanSettingConfig(InternetDO config, GatewayDO gateway) {
        WanBasicSettingConfig basicConfig = new WanBasicSettingConfig();
        basicConfig.setWanPorts(config.getWanPorts());

        WanSettingConfig wanConfig = new WanSettingConfig();
        WanLoadBalanceConfig loadBanlanceConfig;
        WanLoadBalanceDO wanLoadBalanceDO = config.getWanLoadBalance();

        if (null != wanLoadBalanceDO) {
            loadBanlanceConfig = new WanLoadBalanceConfig();

            BeanUtils.copyProperties(wanLoadBalanceDO, loadBanlanceConfig);
            loadBanlanceConfig.setAppOptRouting(Boolean.TRUE.equals(wanLoadBalanceDO.getAppOptRouting()) ? 1 : 0);
            loadBanlanceConfig.setLinkBackup(Boolean.TRUE.equals(wanLoadBalanceDO.getLinkBackup()) ? 1 : 0);
            if (!StringUtil.isEmpty(wanLoadBalanceDO.getWeight())) {
                String[] weights = StringUtil.split(wanLoadBalanceDO.getWeight(), ',');
                List<Integer> weightList = Arrays.stream(weights).map(Integer::parseInt)
                        .collect(Collectors.toList());
                applyWanWeights(weightList, loadBanlanceConfig, config);
            }
            wanConfig.setWanLoadBalanceConfig(loadBanlanceConfig);
        }

        WanOnlineDetectionConfig onlineDetectionConfig = new WanOnlineDetectionConfig();
        onlineDetectionConfig.setInterval(config.getInterval());

        WanIpv4Config ipv4Config = new WanIpv4Config();
        WanMacConfig macConfig = new WanMacConfig();

        List<MacSettingConfig> macSettingConfigList = new ArrayList<>();
        List<Ipv4SettingConfig> ipv4SettingConfigList = new ArrayList<>();

        config.getWanPortSettingList().forEach(wanPortSettingDO -> {
            MacSettingConfig macSettingConfig = new MacSettingConfig();
            Ipv4SettingConfig ipv4SettingConfig = buildIpv4SettingConfig(wanPortSettingDO);
            BeanUtils.copyProperties(wanPortSettingDO.getMacSetting(), macSettingConfig);
            macSettingConfig.setPortId(wanPortSettingDO.getPortId());
            // For the clone method, the bean-copied MAC is replaced by one from
            // MacAddressUtil.generateMac, so each call can send a different address.
            if (wanPortSettingDO.getMacSetting().getMethod().equals("clone")) {
                macSettingConfig.setMac(MacAddressUtil.generateMac());
            }

            macSettingConfigList.add(macSettingConfig);
            ipv4SettingConfigList.add(ipv4SettingConfig);
        });

        ipv4Config.setIpv4SettingConfigList(ipv4SettingConfigList);
        macConfig.setMacSettingConfigList(macSettingConfigList);
        wanConfig.setWanBasicSettingConfig(basicConfig);
        wanConfig.setWanOnlineDetectionConfig(onlineDetectionConfig);
        wanConfig.setWanIpv4Config(ipv4Config);
        wanConfig.setWanMacConfig(macConfig);

        return wanConfig;
    }

    /**
     * Pairs weights with WAN ports by index. Weights [3, 1] and ports [1, 2] give port 1 weight 3
     * and port 2 weight 1. More weights than ports makes get(i) throw IndexOutOfBoundsException,
     * and fewer leaves the extra ports without a weight entry. An empty list leaves the weight
     * field as the bean copy set it.
     */
    private static void applyWanWeights(List<Integer> weights, WanLoadBalanceConfig loadBalanceConfig,
        InternetDO config) {
        if (CollectionUtils.isEmpty(weights)) {
            return;
        }

        List<WeightConfig> weightConfigs = new ArrayList<>();
        for (int i = 0; i < weights.size(); i++) {
            WeightConfig weight = new WeightConfig();
            weight.setPortId(config.getWanPorts().get(i));
            weight.setWeight(weights.get(i));
            weightConfigs.add(weight);
        }

        loadBalanceConfig.setWeight(weightConfigs);
    }

    /**
     * Sets port, QoS tag, VLAN and protocol, then bean-copies the DO for that protocol. For pppoe,
     * l2tp and pptp, the nested second connection is first copied into its own Connection2Config.
     * Unknown protocols keep only the common fields. A null proto makes the string switch throw
     * NullPointerException.
     */
    private static Ipv4SettingConfig buildIpv4SettingConfig(WanPortSettingDO wanPortSettingDO) {
        Ipv4SettingConfig ipv4SettingConfig = new Ipv4SettingConfig();
        Connection2Config connection2Config = new Connection2Config();
        ipv4SettingConfig.setPortId(wanPortSettingDO.getPortId());
        ipv4SettingConfig.setQosTag(wanPortSettingDO.getQosTag());
        ipv4SettingConfig.setVlanId(wanPortSettingDO.getVlanId());
        ipv4SettingConfig.setProto(wanPortSettingDO.getProto());

        switch (wanPortSettingDO.getProto()) {
            case "static":
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4Static(), ipv4SettingConfig);
                break;
            case "dhcp":
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4Dchp(), ipv4SettingConfig);
                break;
            case "pppoe":
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pppoe().getIpv4Connection2(),
                        connection2Config);
                ipv4SettingConfig.setConnection2Config(connection2Config);
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pppoe(), ipv4SettingConfig);
                break;
            case "l2tp":
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4L2tp().getIpv4Connection2(),
                        connection2Config);
                ipv4SettingConfig.setConnection2Config(connection2Config);
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4L2tp(), ipv4SettingConfig);
                break;
            case "pptp":
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pptp().getIpv4Connection2(),
                        connection2Config);
                ipv4SettingConfig.setConnection2Config(connection2Config);
                BeanUtils.copyProperties(wanPortSettingDO.getIpv4Pptp(), ipv4SettingConfig);
                break;
            default:
                break;
        }

        return ipv4SettingConfig;
    }

}

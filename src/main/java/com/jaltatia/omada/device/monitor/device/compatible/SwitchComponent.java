/*
 * Maps each switch component name, spelled as the device reports it, to the highest version the
 * controller accepts. The static block builds one read-only name-to-version map, which
 * ComponentCompatibilityUtil.filterSwitchComponents checks a switch's report against. Every entry
 * is at version 1, so a switch reporting any listed component above 1 is rejected as a whole,
 * while components not listed are dropped from the result.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Component versions the controller supports for switches.
 */
public enum SwitchComponent {

    /**
     * 网络配置
     */
    NETWORK("network", 1),

    /**
     * 端口配置
     */
    PORT("port", 1),

    /**
     * lag配置
     */
    LAG("lag", 1),

    /**
     * acl配置
     */
    ACL("acl", 1),

    /**
     * led配置
     */
    LED("led", 1),

    /**
     * 管理VLAN配置
     */
    MANAGEMENT_VLAN("managementVlan", 1),

    /**
     * Switch IP配置
     */
    SWITCH_IP("switchIp", 1),

    /**
     * loopback配置
     */
    LOOPBACK("loopback", 1),

    /**
     * STP配置
     */
    STP("stp", 1),

    /**
     * 802.1x配置
     */
    DOT1X("dot1x", 1),

    /**
     * SNMP配置
     */
    SNMP("snmp", 1),

    /**
     * 拓扑配置
     */
    TOPOLOGY("topology", 1),

    /**
     * IP地址组配置
     */
    IPGROUP("ipGroup", 1),

    /**
     * IP<->端口组配置
     */
    IPPORT_GROUP("ipPortGroup", 1),

    /**
     * 时间段配置
     */
    TIME_RANGE("timeRange", 1),

    /**
     * mac地址组配置
     */
    MAC_GROUP("macGroup", 1),

    /**
     * ssh配置
     */
    SSH("ssh", 1),

    /**
     * clientOpt配置
     */
    CLIENT_OPT("clientOpt", 1),

    /**
     * time配置
     */
    TIME("time", 1),

    /**
     * dst配置
     */
    DST("dst", 1),

    /**
     * system配置
     */
    SYSTEM("system", 1),

    /**
     * 用户账号设置
     */
    USER_ACNT("userAcnt", 1),

    /**
     * 升级配置
     */
    UPGRADE("upgrade", 1),

    /**
     * controllerInfo
     */
    CONTROLLER_INFO("controllerInfo", 1),

    /**
     * 静态路由配置
     */
    STATIC_ROUTING("staticRouting", 1),

    /**
     * 各模块的版本号
     */
    CONFIG_VERSION("configVersion", 1),

    /**
     * devInform 设备上报信息
     */
    DEV_INFORM("devInform", 1),

    /**
     * 交换机上报的端口信息
     */
    PORT_INFROM("portInform", 1),

    /**
     * 交换机上报的PoE信息
     */
    POE_INFORM("poeInform", 1),

    /**
     * 交换机上报的客户端列表
     */
    CLIENT_INFORM("clientInform", 1),

    /**
     * 交换机上报的MAC地址表
     */
    FDB_INFORM("fdbInform", 1),

    /**
     * 交换机上报的（日志）内容
     */
    LOG_INFORM("logInform", 1),

    /**
     * 交换机上报的环回口信息
     */
    LOOPBACK_INFORM("loopbackInform", 1),

    /**
     * 交换机上报的VLAN接口信息
     */
    VLAN_INTERFACE("vlanIf", 1),

    /**
     * 交换机上报的路由表
     */
    ROUTING_TABLE("routingTable", 1),
    /**
     * Keys are case-sensitive, and some differ from their constant names, such as vlanIf for
     * VLAN_INTERFACE; new constants go before this semicolon.
     */
    ;

    private final String name;

    private final int version;

    /**
     * Assigned once in the static block after all constants exist; callers share one unmodifiable
     * map.
     */
    private static final Map<String, Integer> VERSIONS;

    SwitchComponent(String name, int version) {

        this.name = name;

        this.version = version;
    }

    public static Map<String, Integer> getVersions() {
        return VERSIONS;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    static {
        Map<String, Integer> versions = new HashMap<>();
        // Iteration follows declaration order, so a repeated key would keep the later constant's
        // version.
        for (SwitchComponent component : SwitchComponent.values()) {
            versions.put(component.getName(), component.getVersion());
        }
        // Only the read-only wrapper is published.
        VERSIONS = Collections.unmodifiableMap(versions);
    }
}

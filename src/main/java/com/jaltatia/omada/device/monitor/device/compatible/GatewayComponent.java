/*
 * Maps each gateway component name, spelled as the device reports it, to the highest version the
 * controller accepts. The static block gathers the constants into one read-only name-to-version
 * map, which ComponentCompatibilityUtil.filterGatewayComponents checks reports against. Every
 * constant here is at version 1, so a gateway reporting any listed component at 2 or higher has
 * its whole report rejected. This table is separate from the AP and switch tables, so the same key
 * can carry a different version per device type: acl and portalAct are at 2 for APs but 1 here.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Component versions the controller supports for gateways.
 */
public enum GatewayComponent {

    /**
     * 网络配置
     */
    SET_NETWORK("network", 1),

    /**
     * 在线检测配置
     */
    SET_ONLINE_DETECTION("onlineDetection", 1),

    /**
     * WAN口配置
     */
    SET_WANIPV4("wanIpv4", 1),

    /**
     * WAN MAC地址配置
     */
    SET_WANMAC("wanMac", 1),

    /**
     * WAN负载均衡配置
     */
    SET_WAN_LOAD_BALANCE("wanloadBalance", 1),

    /**
     * 上网方式配置
     */
    SET_WAN_BASIC_SETTING("wanBasicSetting", 1),

    /**
     * web访问设置
     */
    SET_URL_FILTERING("urlFiltering", 1),

    /**
     * 设备访问访问设置
     */
    SET_ACL("acl", 1),

    /**
     * 防火墙配置
     */
    FIREWALL_CONFIG("firewallConfig", 1),

    /**
     * 免认证策略
     */
    SET_PORTAL_FREEPOLICY("portalFreePolicy", 1),

    /**
     * 攻击拒绝配置
     */
    SET_ATTACK_DEFENSE("attackDefense", 1),

    /**
     * IP地址组配置
     */
    SET_IP_GROUP("ipGroup", 1),

    /**
     * IP<->端口组配置
     */
    SET_IPPORT_GROUP("ipPortGroup", 1),

    /**
     * 静态路由配置
     */
    SET_STATIC_ROUTING("staticRouting", 1),

    /**
     * 策略路由配置
     */
    SET_POLICY_ROUTING("policyRouting", 1),

    /**
     * 会话上限配置
     */
    SET_SESSION_LIMIT("sessionLimit", 1),

    /**
     * 带宽控制
     */
    SET_BAND_WIDTH_CTRL("bandwidthCtrl", 1),

    /**
     * 虚拟服务器
     */
    SET_NAT_PF("natPf", 1),

    /**
     * natAlg (ALG)
     */
    SET_NAT_ALG("natAlg", 1),

    /**
     * 认证策略配置
     */
    SET_CLIENT("client", 1),

    /**
     * DDNS
     */
    SET_DDNS("ddns", 1),

    /**
     * snmp
     */
    SET_SNMP("snmp", 1),

    /**
     * upnp
     */
    SET_UPNP("upnp", 1),

    /**
     * ssh
     */
    SET_SSH("ssh", 1),

    /**
     * vpn server配置
     */
    SET_VPN("vpn", 1),

    /**
     * vpnUsers配置
     */
    SET_VPN_USER("vpnUsers", 1),

    /**
     * clientOpt配置
     */
    SET_CLIENT_OPT("clientOpt", 1),

    /**
     * clientIpBinding配置
     */
    SET_CLIENT_IP_BINDING("clientIpBinding", 1),

    /**
     * time配置
     */
    SET_TIME("time", 1),

    /**
     * dst配置
     */
    SET_DST("dst", 1),

    /**
     * system配置
     */
    SET_SYSTEM("system", 1),

    /**
     * connect配置
     */
    SET_CONNECT("connect", 1),

    /**
     * 网络测速
     */
    SET_SPEED_TEST("speedTest", 1),

    /**
     * 用户账号设置
     */
    SET_USER_ACNT("userAcnt", 1),

    /**
     * led
     */
    SET_LED("led", 1),

    /**
     * echoServer
     */
    SET_ECHO_SERVER("echoServer", 1),

    /**
     * iptv
     */
    SET_IPTV("iptv", 1),

    /**
     * lldp
     */
    SET_LLDP("lldp", 1),

    /**
     * 硬件转发
     */
    SET_HW_OFFLOAD("hwOffload", 1),

    /**
     * controllerInfo
     */
    SET_CONTROLLER_INFO("controllerInfo", 1),

    /**
     * 各模块的版本号
     */
    SET_CONFIG_VERSION("configVersion", 1),

    /**
     * WanIpv6
     */
    SET_WAN_IPV6("wanIpv6", 1),

    /**
     * devInform 设备上报信息
     */
    INFORM_DEVINFORM("devInform", 1),

    /**
     * arpInform 设备上报的ARP信息
     */
    INFORM_ARPINFORM("arpInform", 1),

    /**
     * 网关上报的客户端列表
     */
    INFORM_CLIENT("clientInform", 1),

    /**
     * 网关上报的端口信息
     */
    INFORM_PORTINFO("portInfo", 1),

    /**
     * 网关上报的流量统计信息
     */
    INFORM_TRAFFIC_STAT("trafficStat", 1),

    /**
     * 网关上报的所有网络流量统计信息
     */
    INFORM_NETWORK_TRAFFIC("networkTraffic", 1),

    /**
     * 网关上报的（日志）内容
     */
    INFORM_LOGS("logInform", 1),

    /**
     * 网关上报的客户端流量信息
     */
    INFORM_CLIENT_TRAFFIC_INFORM("clientTrafficInform", 1),

    /**
     * 网关上报的客户端流量请求
     */
    INFORM_CLIENT_TRAFFIC_REQUIRE("clientTrafficRequire", 1),

    /**
     * 虚拟服务器配置
     */
    INFORM_PORT_FORWARD("portforward", 1),

    /**
     * DDNS配置
     */
    INFORM_DDNS("ddnsStats", 1),

    /**
     * vpn配置
     */
    INFORM_VPN_STATS("vpnStats", 1),

    /**
     * 路由表
     */
    INFORM_ROUTING_TABLE("routingTable", 1),


    /**
     * other
     */
    OTHER_PORTAL("portalAct", 1),
    /**
     * Keys are matched case-sensitively, so spellings such as wanloadBalance and portforward must
     * match the device's exactly; new constants go before this semicolon.
     */
    ;

    /**
     * This is the key the version is stored under, and it need not match the constant name:
     * INFORM_DDNS uses ddnsStats.
     */
    private final String name;

    private final int version;

    /**
     * Set once by the static block, which runs after all constants are constructed; this is an
     * unmodifiable view, so callers sharing it cannot change it.
     */
    private static final Map<String, Integer> VERSIONS;

    GatewayComponent(String name, int version) {

        this.name = name;

        this.version = version;
    }

    /**
     * Returns the same map instance on every call.
     */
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
        // values() follows declaration order, so if two constants ever shared a key, the later
        // one's version would replace the earlier one.
        for (GatewayComponent component : GatewayComponent.values()) {
            versions.put(component.getName(), component.getVersion());
        }
        // Only the wrapper is stored, so no field here holds a modifiable reference to the backing
        // map.
        VERSIONS = Collections.unmodifiableMap(versions);
    }
}

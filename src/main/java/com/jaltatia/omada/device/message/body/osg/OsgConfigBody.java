/*
 * Holds the configuration pushed to this device type on top of the shared config body, with one
 * object per section: WAN, LAN network, services, security, routing, system, clients and VPN
 * users. Jackson writes it with NON_NULL, so only the sections a caller set appear, and a body
 * carrying one change holds one section. Lombok adds a getter and setter for each field, named
 * after the Java field rather than the JSON key.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
import com.jaltatia.omada.device.message.manage.config.osg.AlgConfig;
import com.jaltatia.omada.device.message.manage.config.osg.AttackDefenseConfig;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlConfig;
import com.jaltatia.omada.device.message.manage.config.osg.DdnsConfig;
import com.jaltatia.omada.device.message.manage.config.osg.FirewallConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgAclConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgEchoServerConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgHwOffloadConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIptvConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLedConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLldpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSshConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PolicyRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PortForwardingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitConfig;
import com.jaltatia.omada.device.message.manage.config.osg.SpeedTestConfig;
import com.jaltatia.omada.device.message.manage.config.osg.StaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.UpnpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanBasicSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanConnectConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv4Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv6Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanLoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanMacConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanOnlineDetectionConfig;
import com.jaltatia.omada.device.message.manage.config.osg.client.ClientTrafficRequire;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientConfig;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBinding;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientOperation;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.OsgVpnConfig;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.VpnUserConfig;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Because callSuper is false, toString covers only the fields declared here, and inherited values
 * do not appear in its output. Jackson first writes the keys named in the order list, in that
 * sequence, and then any other non-null key, such as ddns, upnp, ssh or iptv.
 */
@Getter
@ToString(callSuper = false)
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"sequenceId", "configVersion",
        "userAccount",
        "dst",
        "wanBasicSetting", "ipGroup", "ipPortGroup", "onlineDetection", "wanIpv4",
        "wanMac", "loadBalance", "connect",
        "network", "led", "snmp",
        "echoServer", "lldp", "hwOffload",
        "acl", "urlFiltering", "vpn",
        "attackDefense", "staticRouting", "policyRouting", "natPf", "natAlg",
        "sessionLimit", "bandwidthCtrl",
        "system","controllerInfo",
        "speedTest"
})
public class OsgConfigBody extends BaseConfigBody {
    // The WAN side covers basic settings, online detection, IPv4, IPv6, MAC, load balance and
    // connection, with ipGroup and ipPortGroup among them in the field list. The accessors are
    // getOnLineDetection for onlineDetection and getLoadBalance for wanLoadBalance.
    @JsonProperty("wanBasicSetting")
    private WanBasicSettingConfig wanBasicSetting;
    @JsonProperty("ipGroup")
    private OsgIpGroupConfig ipGroup;
    @JsonProperty("ipPortGroup")
    private OsgIpPortGroupConfig ipPortGroup;
    @JsonProperty("onlineDetection")
    private WanOnlineDetectionConfig onLineDetection;
    @JsonProperty("wanIpv4")
    private WanIpv4Config wanIpv4;
    @JsonProperty("wanIpv6")
    private WanIpv6Config wanIpv6;
    @JsonProperty("wanMac")
    private WanMacConfig wanMac;
    @JsonProperty("wanLoadBalance")
    private WanLoadBalanceConfig loadBalance;
    @JsonProperty("connect")
    private WanConnectConfig connect;

    // LAN and device service sections are each written only when set, so sending led alone leaves
    // network, snmp and the rest out of the JSON.
    @JsonProperty("network")
    private OsgNetworkConfig network;
    @JsonProperty("led")
    private OsgLedConfig led;
    @JsonProperty("ddns")
    private DdnsConfig ddns;
    @JsonProperty("snmp")
    private OsgSnmpConfig snmp;
    @JsonProperty("upnp")
    private UpnpConfig upnp;
    @JsonProperty("ssh")
    private OsgSshConfig ssh;
    @JsonProperty("echoServer")
    private OsgEchoServerConfig echoServer;
    @JsonProperty("iptv")
    private OsgIptvConfig iptv;

    @JsonProperty("lldp")
    private OsgLldpConfig lldp;
    @JsonProperty("hwOffload")
    private OsgHwOffloadConfig hwOffload;

    // Among the security and routing sections, several Java names differ from their keys: osgVpn
    // is vpn, portForwarding is natPf and alg is natAlg. Code must therefore use getOsgVpn,
    // getPortForwarding and getAlg.
    @JsonProperty("acl")
    private OsgAclConfig acl;
    @JsonProperty("urlFiltering")
    private OsgUrlFilteringConfig urlFiltering;
    @JsonProperty("vpn")
    private OsgVpnConfig osgVpn;
    @JsonProperty("attackDefense")
    private AttackDefenseConfig attackDefense;
    // firewallConfig keeps its Java name as its key but is absent from the order list, so it is
    // written after the listed sections.
    @JsonProperty("firewallConfig")
    private FirewallConfig firewallConfig;
    @JsonProperty("staticRouting")
    private StaticRoutingConfig staticRouting;
    @JsonProperty("policyRouting")
    private PolicyRoutingConfig policyRouting;
    @JsonProperty("natPf")
    private PortForwardingConfig portForwarding;
    @JsonProperty("natAlg")
    private AlgConfig alg;
    @JsonProperty("sessionLimit")
    private SessionLimitConfig sessionLimit;
    @JsonProperty("bandwidthCtrl")
    private BandwidthCtrlConfig bandwidthCtrl;
    // System, the portal free policy and the three client objects (config, operation and IP
    // binding) travel as separate keys, so each can be sent without the others.
    @JsonProperty("system")
    private OsgSystemConfig system;
    @JsonProperty("portalFreePolicyConfig")
    private PortalFreePolicyConfig portalFreePolicyConfig;
    @JsonProperty("client")
    private OsgClientConfig client;
    @JsonProperty("clientOpt")
    private OsgClientOperation clientOpt;
    @JsonProperty("clientIpBinding")
    private OsgClientIpBinding clientIpBinding;
    // controllerInfo and speedTest close the order list; speedTest is held in speedTestConfig, so
    // its accessors are getSpeedTestConfig and setSpeedTestConfig.
    @JsonProperty("controllerInfo")
    private ControllerInfo controllerInfo;
    @JsonProperty("speedTest")
    private SpeedTestConfig speedTestConfig;
    // clientTrafficRequire and vpnUsers are not in the order list, so when they are set Jackson
    // writes them after the listed keys.
    @JsonProperty("clientTrafficRequire")
    private ClientTrafficRequire clientTrafficRequire;
    @JsonProperty("vpnUsers")
    private VpnUserConfig vpnUsers;

}

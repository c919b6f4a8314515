/*
 * Maps each gateway setting to its JSON key in the config body, its merge command class, and a
 * getter and setter pair on OsgConfigBody. Code that holds only a key can read or write the
 * matching field through extractContent and applyContent. It follows the AP enum's pattern: a key
 * without special merge handling names CommonOsgSettingMergeCommand, while the others name a
 * dedicated command class.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg;

import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
import com.jaltatia.omada.device.message.manage.config.DelayEffectConfig;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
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
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingKey;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgAclCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgBandCtrlCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgClientIpBindingCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgClientOperationCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgDdnsCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgIpGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgIpPortGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgLedCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgNetworkCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgPolicyRoutingCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgPortForwardingCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgPortalFreePolicyCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgSessionLimitCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgSnmpCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgStaticRoutingCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgUrlFilteringCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgUserAccountCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgVpnCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgVpnUserCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgWanIpv4Command;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgWanIpv6Command;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable.OsgWanMacCommand;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Setting keys of a gateway config body (OsgConfigBody); each names its field and its merge command.
 */
public enum OsgSettingType implements SettingKey<OsgConfigBody> {
    /**
     * Parts come in the same order as in the AP enum: JSON key, command class, getter reference
     * and a casting setter lambda.
     */
    GCB_WAN_BASIC_SETTING("wanBasicSetting", CommonOsgSettingMergeCommand.class, OsgConfigBody::getWanBasicSetting, (body, value) -> body.setWanBasicSetting((WanBasicSettingConfig) value)),
    /**
     * Uses the same ipGroup and ipPortGroup keys as the AP enum, but with gateway config types and
     * gateway commands.
     */
    GCB_IP_GROUP("ipGroup", OsgIpGroupCommand.class, OsgConfigBody::getIpGroup, (body, value) -> body.setIpGroup((OsgIpGroupConfig) value)),
    GCB_IP_PORT_GROUP("ipPortGroup", OsgIpPortGroupCommand.class, OsgConfigBody::getIpPortGroup, (body, value) -> body.setIpPortGroup((OsgIpPortGroupConfig) value)),
    /**
     * The key onlineDetection maps to getOnLineDetection on the body, with a capital L.
     */
    GCB_ONLINE_DETECTION("onlineDetection", CommonOsgSettingMergeCommand.class, OsgConfigBody::getOnLineDetection, (body, value) -> body.setOnLineDetection((WanOnlineDetectionConfig) value)),
    /**
     * The IPv4, IPv6 and MAC WAN settings each have their own command. The basic, load-balance and
     * connect WAN settings use the common command.
     */
    GCB_WAN_IPV4("wanIpv4", OsgWanIpv4Command.class, OsgConfigBody::getWanIpv4, (body, value) -> body.setWanIpv4((WanIpv4Config) value)),
    GCB_WAN_IPV6("wanIpv6", OsgWanIpv6Command.class, OsgConfigBody::getWanIpv6, (body, value) -> body.setWanIpv6((WanIpv6Config) value)),
    GCB_WAN_MAC("wanMac", OsgWanMacCommand.class, OsgConfigBody::getWanMac, (body, value) -> body.setWanMac((WanMacConfig) value)),
    /**
     * The key wanLoadBalance maps to the body's loadBalance field.
     */
    GCB_WAN_LOAD_BALANCE("wanLoadBalance", CommonOsgSettingMergeCommand.class, OsgConfigBody::getLoadBalance, (body, value) -> body.setLoadBalance((WanLoadBalanceConfig) value)),
    GCB_CONNECT("connect", CommonOsgSettingMergeCommand.class, OsgConfigBody::getConnect, (body, value) -> body.setConnect((WanConnectConfig) value)),
    /**
     * Network settings name OsgNetworkCommand.
     */
    GCB_NETWORK("network", OsgNetworkCommand.class, OsgConfigBody::getNetwork, (body, value) -> body.setNetwork((OsgNetworkConfig) value)),
    /**
     * The key led matches the AP enum, but the cast here is to OsgLedConfig, so an AP Led object
     * fails on a gateway body.
     */
    GCB_LED("led", OsgLedCommand.class, OsgConfigBody::getLed, (body, value) -> body.setLed((OsgLedConfig) value)),
    GCB_DDNS("ddns", OsgDdnsCommand.class, OsgConfigBody::getDdns, (body, value) -> body.setDdns((DdnsConfig) value)),
    GCB_SNMP("snmp", OsgSnmpCommand.class, OsgConfigBody::getSnmp, (body, value) -> body.setSnmp((OsgSnmpConfig) value)),
    GCB_UPNP("upnp", CommonOsgSettingMergeCommand.class, OsgConfigBody::getUpnp, (body, value) -> body.setUpnp((UpnpConfig) value)),
    GCB_SSH("ssh", CommonOsgSettingMergeCommand.class, OsgConfigBody::getSsh, (body, value) -> body.setSsh((OsgSshConfig) value)),
    /**
     * Echo server, IPTV, LLDP and hardware offload all go through the common command.
     */
    GCB_ECHO_SERVER("echoServer", CommonOsgSettingMergeCommand.class, OsgConfigBody::getEchoServer, (body, value) -> body.setEchoServer((OsgEchoServerConfig) value)),
    GCB_IPTV("iptv", CommonOsgSettingMergeCommand.class, OsgConfigBody::getIptv, (body, value) -> body.setIptv((OsgIptvConfig) value)),
    GCB_LLDP("lldp", CommonOsgSettingMergeCommand.class, OsgConfigBody::getLldp, (body, value) -> body.setLldp((OsgLldpConfig) value)),
    GCB_HW_OFFLOAD("hwOffload", CommonOsgSettingMergeCommand.class, OsgConfigBody::getHwOffload, (body, value) -> body.setHwOffload((OsgHwOffloadConfig) value)),
    GCB_ACL("acl", OsgAclCommand.class, OsgConfigBody::getAcl, (body, value) -> body.setAcl((OsgAclConfig) value)),
    GCB_URL_FILTERING("urlFiltering", OsgUrlFilteringCommand.class, OsgConfigBody::getUrlFiltering, (body, value) -> body.setUrlFiltering((OsgUrlFilteringConfig) value)),
    /**
     * The key vpn maps to getOsgVpn and setOsgVpn. VPN users are a separate constant further down
     * with their own command.
     */
    GCB_VPN("vpn", OsgVpnCommand.class, OsgConfigBody::getOsgVpn, (body, value) -> body.setOsgVpn((OsgVpnConfig) value)),
    GCB_ATTACK_DEFENSE("attackDefense", CommonOsgSettingMergeCommand.class, OsgConfigBody::getAttackDefense, (body, value) -> body.setAttackDefense((AttackDefenseConfig) value)),
    /**
     * Attack defense and firewall config have no dedicated command.
     */
    GCB_FIREWALL_CONFIG("firewallConfig", CommonOsgSettingMergeCommand.class, OsgConfigBody::getFirewallConfig, (body, value) -> body.setFirewallConfig((FirewallConfig) value)),
    GCB_STATIC_ROUTING("staticRouting", OsgStaticRoutingCommand.class, OsgConfigBody::getStaticRouting, (body, value) -> body.setStaticRouting((StaticRoutingConfig) value)),
    GCB_POLICY_ROUTING("policyRouting", OsgPolicyRoutingCommand.class, OsgConfigBody::getPolicyRouting, (body, value) -> body.setPolicyRouting((PolicyRoutingConfig) value)),
    /**
     * The key natPf maps to the portForwarding field and natAlg maps to the alg field, so the JSON
     * and Java names differ here.
     */
    GCB_NAT_PF("natPf", OsgPortForwardingCommand.class, OsgConfigBody::getPortForwarding, (body, value) -> body.setPortForwarding((PortForwardingConfig) value)),
    GCB_NAT_ALG("natAlg", CommonOsgSettingMergeCommand.class, OsgConfigBody::getAlg, (body, value) -> body.setAlg((AlgConfig) value)),
    /**
     * Session limit and bandwidth control each name a dedicated command.
     */
    GCB_SESSION_LIMIT("sessionLimit", OsgSessionLimitCommand.class, OsgConfigBody::getSessionLimit, (body, value) -> body.setSessionLimit((SessionLimitConfig) value)),
    GCB_BANDWIDTH_CTRL("bandwidthCtrl", OsgBandCtrlCommand.class, OsgConfigBody::getBandwidthCtrl, (body, value) -> body.setBandwidthCtrl((BandwidthCtrlConfig) value)),
    /**
     * GCB_SYSTEM.name() returns "GCB_SYSTEM" while getName() returns "system".
     */
    GCB_SYSTEM("system", CommonOsgSettingMergeCommand.class, OsgConfigBody::getSystem, (body, value) -> body.setSystem((OsgSystemConfig) value)),
    /**
     * Shares the PortalFreePolicyConfig type with the AP enum, but names
     * OsgPortalFreePolicyCommand.
     */
    GCB_PORTAL_FREE_POLICY_CONFIG("portalFreePolicyConfig", OsgPortalFreePolicyCommand.class, OsgConfigBody::getPortalFreePolicyConfig, (body, value) -> body.setPortalFreePolicyConfig((PortalFreePolicyConfig) value)),
    /**
     * Of the three client constants, client uses the common command, while clientOpt and
     * clientIpBinding each name their own.
     */
    GCB_CLIENT("client", CommonOsgSettingMergeCommand.class, OsgConfigBody::getClient, (body, value) -> body.setClient((OsgClientConfig) value)),
    GCB_CLIENT_OPT("clientOpt", OsgClientOperationCommand.class, OsgConfigBody::getClientOpt, (body, value) -> body.setClientOpt((OsgClientOperation) value)),
    GCB_CLIENT_IP_BINDING("clientIpBinding", OsgClientIpBindingCommand.class, OsgConfigBody::getClientIpBinding, (body, value) -> body.setClientIpBinding((OsgClientIpBinding) value)),
    GCB_CONTROLLER_INFO("controllerInfo", CommonOsgSettingMergeCommand.class, OsgConfigBody::getControllerInfo, (body, value) -> body.setControllerInfo((ControllerInfo) value)),
    /**
     * The key speedTest maps to getSpeedTestConfig and setSpeedTestConfig.
     */
    GCB_SPEED_TEST("speedTest", CommonOsgSettingMergeCommand.class, OsgConfigBody::getSpeedTestConfig, (body, value) -> body.setSpeedTestConfig((SpeedTestConfig) value)),
    GCB_CLIENT_TRAFFIC_REQUIRE("clientTrafficRequire", CommonOsgSettingMergeCommand.class, OsgConfigBody::getClientTrafficRequire, (body, value) -> body.setClientTrafficRequire((ClientTrafficRequire) value)),
    /**
     * Every gateway value is a single object, so unlike several AP constants, no setter here makes
     * an unchecked List cast.
     */
    GCB_VPN_USERS("vpnUsers", OsgVpnUserCommand.class, OsgConfigBody::getVpnUsers, (body, value) -> body.setVpnUsers((VpnUserConfig) value)),
    GCB_USER_ACCOUNT("userAccount", OsgUserAccountCommand.class, OsgConfigBody::getUserAccount, (body, value) -> body.setUserAccount((UserAccountConfig) value)),
    /**
     * TimeConfig comes from the eap config package, yet it is also the field type here.
     */
    GCB_TIME_SETTING("timeSetting", CommonOsgSettingMergeCommand.class, OsgConfigBody::getTimeSetting, (body, value) -> body.setTimeSetting((TimeConfig) value)),
    GCB_DST("dst", CommonOsgSettingMergeCommand.class, OsgConfigBody::getDstConfig, (body, value) -> body.setDstConfig((DstConfig) value)),
    /**
     * Delay effect, like time and DST, uses the common command on both device kinds.
     */
    GCB_DELAY_EFFECT("delayEffect", CommonOsgSettingMergeCommand.class, OsgConfigBody::getDelayEffect, (body, value) -> body.setDelayEffect((DelayEffectConfig) value));

    /**
     * JSON key of the setting, distinct from the built-in name(), which returns the constant
     * identifier.
     */
    private final String name;
    /**
     * Stored as a Class object, so the enum holds no reference to any command object.
     */
    private final Class<?> commandType;
    private final Function<OsgConfigBody, Object> reader;
    /**
     * Each setter lambda does its own cast, so a type mismatch appears only at runtime, as a
     * ClassCastException.
     */
    private final BiConsumer<OsgConfigBody, Object> writer;

    /**
     * Implicitly private. All four fields are final, so each constant's parts are fixed once the
     * class loads.
     */
    OsgSettingType(String name, Class<?> commandType, Function<OsgConfigBody, Object> reader, BiConsumer<OsgConfigBody, Object> writer) {
        this.name = name;
        this.commandType = commandType;
        this.reader = reader;
        this.writer = writer;
    }

    /**
     * JSON key of the setting in the config body.
     */
    public String getName() {
        return name;
    }

    /**
     * Bean type of the merge command that handles this setting.
     */
    public Class<?> getCommandType() {
        return commandType;
    }

    @Override
    public Object extractContent(OsgConfigBody body) {
        // Returns whatever the body's getter returns, null included, typed as Object.
        return reader.apply(body);
    }

    @Override
    public void applyContent(Object content, OsgConfigBody body) {
        // The argument order flips to the writer's (body, content). A mismatched content type
        // throws in the cast before the setter runs, leaving the body unchanged.
        writer.accept(body, content);
    }
}

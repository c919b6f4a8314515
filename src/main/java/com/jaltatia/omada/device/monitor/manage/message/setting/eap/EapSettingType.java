/*
 * Maps each AP setting to the JSON key it uses in the config body, the merge command class that
 * handles it, and a getter and setter pair on EapConfigBody. Code that holds only a key can
 * therefore read or write the matching field through extractContent and applyContent. Adding a
 * setting means adding one constant with all four parts. Settings with no dedicated command share
 * CommonEapSettingMergeCommand; the rest name their own command class.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap;

import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
import com.jaltatia.omada.device.message.manage.config.DelayEffectConfig;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.eap.BandSteering;
import com.jaltatia.omada.device.message.manage.config.eap.BindVlanConfig;
import com.jaltatia.omada.device.message.manage.config.eap.BindVlansEntry;
import com.jaltatia.omada.device.message.manage.config.eap.DataCollectConfig;
import com.jaltatia.omada.device.message.manage.config.eap.DaylightSaving;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapRebootSchConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapSshConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapSystemConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.eap.InformIntervalConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.LanPortSettingConfig;
import com.jaltatia.omada.device.message.manage.config.eap.LanSetting;
import com.jaltatia.omada.device.message.manage.config.eap.Led;
import com.jaltatia.omada.device.message.manage.config.eap.LoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.eap.LogConfig;
import com.jaltatia.omada.device.message.manage.config.eap.ManagementVlanConfig;
import com.jaltatia.omada.device.message.manage.config.eap.QosConfig;
import com.jaltatia.omada.device.message.manage.config.eap.RadioRssi;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.message.manage.config.eap.SsidRateLimit;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;
import com.jaltatia.omada.device.message.manage.config.eap.TrunkConfig;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessAdvConfig;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;
import com.jaltatia.omada.device.message.manage.config.eap.channeldeploy.ChannelDeployConfig;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientConfig;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientControl;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientRateConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterAssocConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterGlobal;
import com.jaltatia.omada.device.message.manage.config.eap.mesh.Mesh;
import com.jaltatia.omada.device.message.manage.config.eap.powercontrol.PowerControlConfig;
import com.jaltatia.omada.device.message.manage.config.eap.rfscan.RFScanConfig;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.message.manage.config.eap.rogue.RogueApConfig;
import com.jaltatia.omada.device.message.manage.config.eap.rogue.RogueApGlobal;
import com.jaltatia.omada.device.message.manage.config.eap.rogue.RogueApScan;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerAssocConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerGlobal;
import com.jaltatia.omada.device.message.manage.config.portal.PortalConfig;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;
import com.jaltatia.omada.device.message.manage.upgrade.UpgradeFile;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingKey;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapAclCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapClientOperationCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapClientRateConfigCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapIpGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapIpPortGroupCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapPortalFreePolicyCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapRebootSchCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapSnmpCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.EapUrlFilteringCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.LedCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.MacfilterAssocCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.MacfilterListCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.MeshCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.RoamingCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.RogueApCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.SchedulerAssocCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.SchedulerListCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.SsidCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.SsidRatelimitCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.UserAccountCommand;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable.WirelessAdvCommand;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Setting keys of an AP config body (EapConfigBody); each names its field and its merge command.
 */
public enum EapSettingType implements SettingKey<EapConfigBody> {
    /**
     * Every constant lists its parts in the same order: JSON key, command class, getter reference,
     * then a setter lambda that casts the Object value to the field's type.
     */
    ECB_LAN_SETTING("lanSetting", CommonEapSettingMergeCommand.class, EapConfigBody::getLanSetting, (body, value) -> body.setLanSetting((LanSetting) value)),
    ECB_BIND_VLAN("bindVlan", CommonEapSettingMergeCommand.class, EapConfigBody::getBindVlanConfig, (body, value) -> body.setBindVlanConfig((BindVlanConfig) value)),
    /**
     * The cast to List<BindVlansEntry> is unchecked: only the List type is tested. A list with
     * other element types is stored without error and fails later, when an element is read as
     * BindVlansEntry.
     */
    ECB_BIND_VLANS("bindVlans", CommonEapSettingMergeCommand.class, EapConfigBody::getBindVlansEntries, (body, value) -> body.setBindVlansEntries((List<BindVlansEntry>) value)),
    ECB_LAN_PORT_SETTINGS("lanPortSettings", CommonEapSettingMergeCommand.class, EapConfigBody::getLanPortSettings, (body, value) -> body.setLanPortSettings((List<LanPortSettingConfig>) value)),
    /**
     * The 2G and 5G pairs share one key stem with a band suffix and one config class, but they
     * write separate fields, so setting one band never changes the other.
     */
    ECB_WIRELESS_BASIC_2G("wirelessBasic_2G", CommonEapSettingMergeCommand.class, EapConfigBody::getWirelessBasic2G, (body, value) -> body.setWirelessBasic2G((WirelessBasicConfig) value)),
    ECB_WIRELESS_BASIC_5G("wirelessBasic_5G", CommonEapSettingMergeCommand.class, EapConfigBody::getWirelessBasic5G, (body, value) -> body.setWirelessBasic5G((WirelessBasicConfig) value)),
    /**
     * Both wireless-advanced bands name the same WirelessAdvCommand class, so one command type
     * serves the 2G and 5G fields.
     */
    ECB_WIRELESS_ADV_2G("wirelessAdv_2G", WirelessAdvCommand.class, EapConfigBody::getWirelessAdv2G, (body, value) -> body.setWirelessAdv2G((WirelessAdvConfig) value)),
    ECB_WIRELESS_ADV_5G("wirelessAdv_5G", WirelessAdvCommand.class, EapConfigBody::getWirelessAdv5G, (body, value) -> body.setWirelessAdv5G((WirelessAdvConfig) value)),
    ECB_LOAD_BALANCE_2G("loadBalance_2G", CommonEapSettingMergeCommand.class, EapConfigBody::getLoadBalance2G, (body, value) -> body.setLoadBalance2G((LoadBalanceConfig) value)),
    ECB_LOAD_BALANCE_5G("loadBalance_5G", CommonEapSettingMergeCommand.class, EapConfigBody::getLoadBalance5G, (body, value) -> body.setLoadBalance5G((LoadBalanceConfig) value)),
    ECB_BAND_STEERING("bandSteering", CommonEapSettingMergeCommand.class, EapConfigBody::getBandSteering, (body, value) -> body.setBandSteering((BandSteering) value)),
    /**
     * SSID settings likewise share SsidCommand across the two bands, each writing its own
     * SsidConfig field.
     */
    ECB_SSID_2G("ssid_2G", SsidCommand.class, EapConfigBody::getSsid2G, (body, value) -> body.setSsid2G((SsidConfig) value)),
    ECB_SSID_5G("ssid_5G", SsidCommand.class, EapConfigBody::getSsid5G, (body, value) -> body.setSsid5G((SsidConfig) value)),
    /**
     * The JSON key portalConfigList differs from the accessor name getPortalConfig. Match JSON
     * against getName(), not against the field name. The value is a list and uses the same
     * unchecked cast as bindVlans.
     */
    ECB_PORTAL_CONFIG("portalConfigList", CommonEapSettingMergeCommand.class, EapConfigBody::getPortalConfig, (body, value) -> body.setPortalConfig((List<PortalConfig>) value)),
    /**
     * Uses the same PortalFreePolicyConfig type as the gateway constant, but names the AP-side
     * EapPortalFreePolicyCommand.
     */
    ECB_PORTAL_FREE_POLICY_CONFIG("portalFreePolicyConfig", EapPortalFreePolicyCommand.class, EapConfigBody::getPortalFreePolicyConfig, (body, value) -> body.setPortalFreePolicyConfig((PortalFreePolicyConfig) value)),
    /**
     * MAC filtering and the scheduler each split into a global part on the common command, plus
     * list and association parts that have dedicated commands.
     */
    ECB_MAC_FILTER_GLOBAL("macFilterGlobal", CommonEapSettingMergeCommand.class, EapConfigBody::getMacFilterGlobal, (body, value) -> body.setMacFilterGlobal((MacFilterGlobal) value)),
    ECB_MAC_FILTER_LIST("macFilterList", MacfilterListCommand.class, EapConfigBody::getMacFilterList, (body, value) -> body.setMacFilterList((MacFilterConfig) value)),
    ECB_MAC_FILTER_ASSOC("macFilterAssoc", MacfilterAssocCommand.class, EapConfigBody::getMacFilterAssoc, (body, value) -> body.setMacFilterAssoc((MacFilterAssocConfig) value)),
    ECB_SCHEDULER_GLOBAL("schedulerGlobal", CommonEapSettingMergeCommand.class, EapConfigBody::getSchedulerGlobal, (body, value) -> body.setSchedulerGlobal((SchedulerGlobal) value)),
    ECB_SCHEDULER_LIST("schedulerList", SchedulerListCommand.class, EapConfigBody::getSchedulerList, (body, value) -> body.setSchedulerList((SchedulerConfig) value)),
    ECB_SCHEDULER_ASSOC("schedulerAssoc", SchedulerAssocCommand.class, EapConfigBody::getSchedulerAssoc, (body, value) -> body.setSchedulerAssoc((SchedulerAssocConfig) value)),
    ECB_QOS_CONFIG_2G("qosConfig_2G", CommonEapSettingMergeCommand.class, EapConfigBody::getQosConfig2G, (body, value) -> body.setQosConfig2G((QosConfig) value)),
    ECB_QOS_CONFIG_5G("qosConfig_5G", CommonEapSettingMergeCommand.class, EapConfigBody::getQosConfig5G, (body, value) -> body.setQosConfig5G((QosConfig) value)),
    ECB_ROGUE_AP_GLOBAL("rogueApGlobal", CommonEapSettingMergeCommand.class, EapConfigBody::getRogueApGlobal, (body, value) -> body.setRogueApGlobal((RogueApGlobal) value)),
    /**
     * Rogue AP settings are a List<RogueApConfig> handled by RogueApCommand, while the rogue AP
     * global and scan entries use the common command.
     */
    ECB_ROGUE_AP_SETTING("rogueApSetting", RogueApCommand.class, EapConfigBody::getRogueApSetting, (body, value) -> body.setRogueApSetting((List<RogueApConfig>) value)),
    ECB_LOG_SETTING("logSetting", CommonEapSettingMergeCommand.class, EapConfigBody::getLogSetting, (body, value) -> body.setLogSetting((LogConfig) value)),
    /**
     * The key led also appears in the gateway enum with a different config class. Each enum casts
     * to its own type, so an AP Led object cannot be applied to a gateway body.
     */
    ECB_LED("led", LedCommand.class, EapConfigBody::getLed, (body, value) -> body.setLed((Led) value)),
    ECB_SSH("ssh", CommonEapSettingMergeCommand.class, EapConfigBody::getSsh, (body, value) -> body.setSsh((EapSshConfig) value)),
    ECB_MANAGEMENT_VLAN("managementVlan", CommonEapSettingMergeCommand.class, EapConfigBody::getManagementVlan, (body, value) -> body.setManagementVlan((ManagementVlanConfig) value)),
    ECB_DAYLIGHT_SAVING("daylightSaving", CommonEapSettingMergeCommand.class, EapConfigBody::getDaylightSaving, (body, value) -> body.setDaylightSaving((DaylightSaving) value)),
    /**
     * ECB_SYSTEM.name() returns "ECB_SYSTEM" while getName() returns "system"; the two are not
     * interchangeable when building or parsing JSON.
     */
    ECB_SYSTEM("system", CommonEapSettingMergeCommand.class, EapConfigBody::getSystem, (body, value) -> body.setSystem((EapSystemConfig) value)),
    ECB_CLIENT_CONFIG("clientConfig", CommonEapSettingMergeCommand.class, EapConfigBody::getClientConfig, (body, value) -> body.setClientConfig((List<ClientConfig>) value)),
    ECB_UPGRADE_FILE("upgradeFile", CommonEapSettingMergeCommand.class, EapConfigBody::getUpgradeFile, (body, value) -> body.setUpgradeFile((UpgradeFile) value)),
    /**
     * Region is a bare Integer. Passing an int literal to applyContent autoboxes to Integer and
     * works, but a Long or String value throws ClassCastException.
     */
    ECB_REGION("region", CommonEapSettingMergeCommand.class, EapConfigBody::getRegion, (body, value) -> body.setRegion((Integer) value)),
    /**
     * The rate-limit keys use the stem limits, not rateLimit. Both bands share
     * SsidRatelimitCommand over a List<SsidRateLimit> with an unchecked cast.
     */
    ECB_RATE_LIMIT_2G("limits_2G", SsidRatelimitCommand.class, EapConfigBody::getLimits2G, (body, value) -> body.setLimits2G((List<SsidRateLimit>) value)),
    ECB_RATE_LIMIT_5G("limits_5G", SsidRatelimitCommand.class, EapConfigBody::getLimits5G, (body, value) -> body.setLimits5G((List<SsidRateLimit>) value)),
    ECB_RSSI_2G("rssi_2G", CommonEapSettingMergeCommand.class, EapConfigBody::getRssi2G, (body, value) -> body.setRssi2G((RadioRssi) value)),
    ECB_RSSI_5G("rssi_5G", CommonEapSettingMergeCommand.class, EapConfigBody::getRssi5G, (body, value) -> body.setRssi5G((RadioRssi) value)),
    /**
     * Client operations are a List<ClientControl>, separate from clientConfig above, and they have
     * their own command class.
     */
    ECB_CLIENT_OPERATION("clientOperation", EapClientOperationCommand.class, EapConfigBody::getClientOperation, (body, value) -> body.setClientOperation((List<ClientControl>) value)),
    ECB_CONTROLLER_INFO("controllerInfo", CommonEapSettingMergeCommand.class, EapConfigBody::getControllerInfo, (body, value) -> body.setControllerInfo((ControllerInfo) value)),
    ECB_TRUNK_CONFIG("trunkConfig", CommonEapSettingMergeCommand.class, EapConfigBody::getTrunkConfig, (body, value) -> body.setTrunkConfig((TrunkConfig) value)),
    ECB_CLIENT_RATE_CONFIG("clientRateConfig", EapClientRateConfigCommand.class, EapConfigBody::getClientRateConfig, (body, value) -> body.setClientRateConfig((ClientRateConfig) value)),
    ECB_MESH("mesh", MeshCommand.class, EapConfigBody::getMesh, (body, value) -> body.setMesh((Mesh) value)),
    /**
     * The key roaming maps to the issuedRoamingInfo field, not to a field named roaming.
     */
    ECB_ROAMING("roaming", RoamingCommand.class, EapConfigBody::getIssuedRoamingInfo, (body, value) -> body.setIssuedRoamingInfo((IssuedRoamingInfo) value)),
    ECB_ROGUE_AP_SCAN("rogueApScan", CommonEapSettingMergeCommand.class, EapConfigBody::getRogueApScan, (body, value) -> body.setRogueApScan((RogueApScan) value)),
    /**
     * IP groups, IP-port groups, ACL and URL filtering each name a dedicated command, and the
     * gateway enum uses the same four keys.
     */
    ECB_IP_GROUP("ipGroup", EapIpGroupCommand.class, EapConfigBody::getIpGroupConfig, (body, value) -> body.setIpGroupConfig((IpGroupConfig) value)),
    ECB_IP_PORT_GROUP("ipPortGroup", EapIpPortGroupCommand.class, EapConfigBody::getIpPortGroupConfig, (body, value) -> body.setIpPortGroupConfig((IpPortGroupConfig) value)),
    ECB_ACL("acl", EapAclCommand.class, EapConfigBody::getAcl, (body, value) -> body.setAcl((EapAclConfig) value)),
    ECB_URL_FILTERING("urlFiltering", EapUrlFilteringCommand.class, EapConfigBody::getUrlFiltering, (body, value) -> body.setUrlFiltering((EapUrlFilteringConfig) value)),
    /**
     * The reboot schedule and SNMP also name dedicated commands.
     */
    ECB_REBOOT_SCHEDULE("rebootSchedule", EapRebootSchCommand.class, EapConfigBody::getRebootSchedule, (body, value) -> body.setRebootSchedule((EapRebootSchConfig) value)),
    ECB_SNMP("snmp", EapSnmpCommand.class, EapConfigBody::getSnmp, (body, value) -> body.setSnmp((EapSnmpConfig) value)),
    /**
     * The key informInterval maps to getInterval and setInterval on the body.
     */
    ECB_INFORM_INTERVAL("informInterval", CommonEapSettingMergeCommand.class, EapConfigBody::getInterval, (body, value) -> body.setInterval((InformIntervalConfig) value)),
    ECB_CHANNEL_DEPLOY("channelDeploy", CommonEapSettingMergeCommand.class, EapConfigBody::getChannelDeploy, (body, value) -> body.setChannelDeploy((ChannelDeployConfig) value)),
    ECB_RF_SCAN("rfScan", CommonEapSettingMergeCommand.class, EapConfigBody::getRfScan, (body, value) -> body.setRfScan((RFScanConfig) value)),
    ECB_POWER_CONTROL("powerControl", CommonEapSettingMergeCommand.class, EapConfigBody::getPowerControl, (body, value) -> body.setPowerControl((PowerControlConfig) value)),
    ECB_DATA_COLLECT("dataCollect", CommonEapSettingMergeCommand.class, EapConfigBody::getDataCollect, (body, value) -> body.setDataCollect((DataCollectConfig) value)),
    /**
     * User account uses UserAccountCommand; the gateway enum pairs the same key and
     * UserAccountConfig type with OsgUserAccountCommand.
     */
    ECB_USER_ACCOUNT("userAccount", UserAccountCommand.class, EapConfigBody::getUserAccount, (body, value) -> body.setUserAccount((UserAccountConfig) value)),
    /**
     * Time, DST and delay-effect settings use the same keys and config types as the gateway enum,
     * but the common AP command.
     */
    ECB_TIME_SETTING("timeSetting", CommonEapSettingMergeCommand.class, EapConfigBody::getTimeSetting, (body, value) -> body.setTimeSetting((TimeConfig) value)),
    ECB_DST("dst", CommonEapSettingMergeCommand.class, EapConfigBody::getDstConfig, (body, value) -> body.setDstConfig((DstConfig) value)),
    /**
     * The semicolon closes the constant list; new constants go before it. Constant order shows
     * only in values() and ordinal().
     */
    ECB_DELAY_EFFECT("delayEffect", CommonEapSettingMergeCommand.class, EapConfigBody::getDelayEffect, (body, value) -> body.setDelayEffect((DelayEffectConfig) value));

    /**
     * JSON key of the setting. It is separate from the built-in name(), which returns the constant
     * identifier.
     */
    private final String name;
    /**
     * Stored as a Class object, not an instance, so the enum holds no reference to any command
     * object.
     */
    private final Class<?> commandType;
    /**
     * The getter result is typed as Object so that fields of every type fit one signature; a
     * caller of extractContent must cast the result.
     */
    private final Function<EapConfigBody, Object> reader;
    /**
     * The setter takes Object. Each lambda performs its own cast, so a value of the wrong type is
     * caught only when applyContent runs, not at compile time.
     */
    private final BiConsumer<EapConfigBody, Object> writer;

    /**
     * Enum constructors are implicitly private, and all four fields are final, so each constant's
     * parts are fixed when the class loads.
     */
    EapSettingType(String name, Class<?> commandType, Function<EapConfigBody, Object> reader, BiConsumer<EapConfigBody, Object> writer) {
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
    public Object extractContent(EapConfigBody body) {
        // Returns whatever the body's getter returns, null included. For ECB_REGION the result is
        // an Integer typed as Object.
        return reader.apply(body);
    }

    @Override
    public void applyContent(Object content, EapConfigBody body) {
        // The argument order flips from (content, body) to the writer's (body, content). Content
        // of the wrong type throws ClassCastException in the cast, before the setter runs, so the
        // body is left unchanged.
        writer.accept(body, content);
    }
}

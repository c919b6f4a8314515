/*
 * Holds the configuration sent to an EAP device as one JSON body, with one optional field per
 * settings block, on top of what BaseConfigBody adds. Jackson writes each field under the key in
 * its @JsonProperty and orders the keys by the class-level list. It leaves out any field that is
 * null, so a block is sent only once a caller has set it. Callers fill the object through the
 * setters and read blocks back through the getters. They may call remove5gSetting before
 * serializing to strip the 5G-specific blocks and band steering. The list fields with defaults
 * start as empty lists rather than null, so they are sent as [] until set to null.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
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

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;
import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NON_NULL drops only null values: an empty list, such as the default portalConfig, is still
 * written as "portalConfigList": []. The order list names JSON keys, not Java fields, and Jackson
 * ignores a listed name that matches no property. So "userAccount", "timeSetting", "dst",
 * "sequenceId" and "configVersion" only take effect if such properties exist elsewhere in the
 * hierarchy. Declared keys missing from the list are written after all listed ones. toString
 * includes the superclass's output.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"lanSetting", "bindVlan", "bindVlans", "lanPortSettings",
        "wirelessBasic_2G", "wirelessBasic_5G",
        "wirelessAdv_2G", "wirelessAdv_5G",
        "loadBalance_2G", "loadBalance_5G",
        "bandSteering",
        "ssid_2G",
        "ssid_5G",
        "portalConfigList", "portalFreePolicyConfig",
        "macFilterGlobal", "macFilterList", "macFilterAssoc",
        "schedulerGlobal", "schedulerList", "schedulerAssoc",
        "qosConfig_2G", "qosConfig_5G",
        "rogueApGlobal", "rogueApSetting",
        "logSetting", "led", "ssh",
        "managementVlan",
        "userAccount",
        "timeSetting", "dst",
        "daylightSaving",
        "system",
        "clientConfig",
        "upgradeFile",
        "sequenceId",
        "configVersion",
        "region",
        "limits_2G",
        "limits_5G",
        "rssi_2G",
        "rssi_5G",
        "clientOperation",
        "controllerInfo",
        "trunkConfig",
        "clientRateConfig",
        "mesh",
        "roaming",
        "rogueApScan",
        "ipGroup", "ipPortGroup",
        "acl",
        "urlFiltering",
        "snmp",
        "channelDeploy", "rfScan",
        "powerControl",
})
@Setter
@ToString(callSuper = true)
public class EapConfigBody extends BaseConfigBody {

    private static final Logger log = LoggerFactory.getLogger(EapConfigBody.class);

    // Each field below is written under the key in its @JsonProperty, which can differ from the
    // Java name, and is left out while it is null.
    @JsonProperty("lanSetting")
    private LanSetting lanSetting;

    // Written as "bindVlan" and holds one object, while "bindVlans" below holds a list. The two
    // are independent, so both can be sent in the same body.
    @JsonProperty("bindVlan")
    private BindVlanConfig bindVlanConfig;

    // Unlike portalConfig, rogueApSetting and the other defaulted lists, this starts as null. So
    // "bindVlans" is absent until a list is set, whereas an empty list would be sent as [].
    @JsonProperty("bindVlans")
    private List<BindVlansEntry> bindVlansEntries;

    // Also starts as null, so "lanPortSettings" is left out until a list is assigned.
    @JsonProperty("lanPortSettings")
    private List<LanPortSettingConfig> lanPortSettings;

    // Each 2G/5G pair shares one type and differs only in its JSON key. remove5gSetting clears
    // only the _5G member of each pair and leaves the 2G one in place.
    @JsonProperty("wirelessBasic_2G")
    private WirelessBasicConfig wirelessBasic2G;

    @JsonProperty("wirelessBasic_5G")
    private WirelessBasicConfig wirelessBasic5G;

    @JsonProperty("wirelessAdv_2G")
    private WirelessAdvConfig wirelessAdv2G;

    @JsonProperty("wirelessAdv_5G")
    private WirelessAdvConfig wirelessAdv5G;

    @JsonProperty("loadBalance_2G")
    private LoadBalanceConfig loadBalance2G;

    @JsonProperty("loadBalance_5G")
    private LoadBalanceConfig loadBalance5G;

    // Carries no band suffix, yet remove5gSetting clears it along with the 5G blocks. A body
    // stripped of 5G therefore carries no "bandSteering" key either.
    @JsonProperty("bandSteering")
    private BandSteering bandSteering;

    @JsonProperty("ssid_2G")
    private SsidConfig ssid2G;

    @JsonProperty("ssid_5G")
    private SsidConfig ssid5G;

    // Starts as an empty list, so "portalConfigList": [] is sent even when no portal is
    // configured; setting it to null is what drops the key. The Java name is singular while the
    // JSON key ends in List.
    @JsonProperty("portalConfigList")
    private List<PortalConfig> portalConfig = new ArrayList<>();

    @JsonProperty("portalFreePolicyConfig")
    private PortalFreePolicyConfig portalFreePolicyConfig;

    @JsonProperty("macFilterGlobal")
    private MacFilterGlobal macFilterGlobal;

    // Despite the key "macFilterList", the field type is a single MacFilterConfig, not a Java
    // List.
    @JsonProperty("macFilterList")
    private MacFilterConfig macFilterList;

    @JsonProperty("macFilterAssoc")
    private MacFilterAssocConfig macFilterAssoc;

    @JsonProperty("schedulerGlobal")
    private SchedulerGlobal schedulerGlobal;

    // Same pattern as macFilterList: the key says List, but the field is a single SchedulerConfig.
    @JsonProperty("schedulerList")
    private SchedulerConfig schedulerList;

    @JsonProperty("schedulerAssoc")
    private SchedulerAssocConfig schedulerAssoc;

    @JsonProperty("qosConfig_2G")
    private QosConfig qosConfig2G;

    @JsonProperty("qosConfig_5G")
    private QosConfig qosConfig5G;

    @JsonProperty("rogueApGlobal")
    private RogueApGlobal rogueApGlobal;

    // Defaults to an empty list, so "rogueApSetting": [] is written unless a caller sets this to
    // null.
    @JsonProperty("rogueApSetting")
    private List<RogueApConfig> rogueApSetting = new ArrayList<>();

    @JsonProperty("logSetting")
    private LogConfig logSetting;

    @JsonProperty("led")
    private Led led;

    @JsonProperty("ssh")
    private EapSshConfig ssh;

    @JsonProperty("managementVlan")
    private ManagementVlanConfig managementVlan;

    @JsonProperty("daylightSaving")
    private DaylightSaving daylightSaving;

    @JsonProperty("system")
    private EapSystemConfig system;

    // Defaults to an empty list and is written as "clientConfig": [] when nothing has been added.
    @JsonProperty("clientConfig")
    private List<ClientConfig> clientConfig = new ArrayList<>();

    @JsonProperty("upgradeFile")
    private UpgradeFile upgradeFile;

    // Boxed Integer, so an unset region stays null and is left out; a primitive int would always
    // send 0.
    @JsonProperty("region")
    private Integer region;

    // The initial capacity of 8 only sizes the backing array and caps nothing, so more entries can
    // be added. The list starts empty, so "limits_2G": [] is sent by default.
    @JsonProperty("limits_2G")
    private List<SsidRateLimit> limits2G = new ArrayList<>(8);

    // Also starts empty. remove5gSetting replaces it with null rather than clearing it, so the key
    // disappears and getLimits5G returns null afterwards.
    @JsonProperty("limits_5G")
    private List<SsidRateLimit> limits5G = new ArrayList<>(8);

    @JsonProperty("rssi_2G")
    private RadioRssi rssi2G;

    @JsonProperty("rssi_5G")
    private RadioRssi rssi5G;

    // Defaults to an empty list, so "clientOperation": [] is part of every body unless set to
    // null.
    @JsonProperty("clientOperation")
    private List<ClientControl> clientOperation = new ArrayList<>();

    @JsonProperty("controllerInfo")
    private ControllerInfo controllerInfo;

    @JsonProperty("trunkConfig")
    private TrunkConfig trunkConfig;

    @JsonProperty("clientRateConfig")
    private ClientRateConfig clientRateConfig;

    @JsonProperty("mesh")
    private Mesh mesh;

    // Sent as "roaming", while the field, getter and setter all use the name issuedRoamingInfo.
    // Searching for the JSON key will not find these members by name.
    @JsonProperty("roaming")
    private IssuedRoamingInfo issuedRoamingInfo;

    @JsonProperty("rogueApScan")
    private RogueApScan rogueApScan;

    @JsonProperty("ipGroup")
    private IpGroupConfig ipGroupConfig;

    @JsonProperty("ipPortGroup")
    private IpPortGroupConfig ipPortGroupConfig;

    @JsonProperty("acl")
    private EapAclConfig acl;

    @JsonProperty("urlFiltering")
    private EapUrlFilteringConfig urlFiltering;

    // Not in the class-level order list, so "rebootSchedule" is written after every listed key.
    @JsonProperty("rebootSchedule")
    private EapRebootSchConfig rebootSchedule;

    @JsonProperty("snmp")
    private EapSnmpConfig snmp;

    // Written as "informInterval", although the field and its accessors are named interval. Like
    // rebootSchedule, it is absent from the order list and comes after the listed keys.
    @JsonProperty("informInterval")
    private InformIntervalConfig interval;

    @JsonProperty("channelDeploy")
    private ChannelDeployConfig channelDeploy;

    @JsonProperty("rfScan")
    private RFScanConfig rfScan;

    @JsonProperty("powerControl")
    private PowerControlConfig powerControl;

    // Also missing from the order list, so when set it is written after the ordered keys.
    @JsonProperty("dataCollect")
    private DataCollectConfig dataCollect;//数据收集

    // Nulls five 5G config blocks (load balance, QoS, SSID, advanced and basic wireless), the 5G
    // rate limits and RSSI, plus band steering. Under NON_NULL none of these keys reach the JSON,
    // while every 2G field stays as it was. It works through the setters, so a change to any of
    // them also changes this method. Calling it twice leaves the same state, and setting one of
    // these fields afterwards brings its key back.
    public void remove5gSetting(){
        setLoadBalance5G(null);
        setQosConfig5G(null);
        setSsid5G(null);
        setWirelessAdv5G(null);
        setWirelessBasic5G(null);
        // Assigns null instead of emptying the list, because an empty list would still be sent as
        // "limits_5G": [].
        setLimits5G(null);
        setRssi5G(null);
        setBandSteering(null);
    }

    // Getters return the stored reference itself. For list fields, any change a caller makes to
    // the returned list changes what this body serializes.
    public LanSetting getLanSetting() {
        return lanSetting;
    }

    public BindVlanConfig getBindVlanConfig() {
        return bindVlanConfig;
    }

    // May return null, because this list has no default and is only non-null after
    // setBindVlansEntries.
    public List<BindVlansEntry> getBindVlansEntries() {
        return bindVlansEntries;
    }

    // May return null for the same reason, since lanPortSettings has no default.
    public List<LanPortSettingConfig> getLanPortSettings() {
        return lanPortSettings;
    }

    public WirelessBasicConfig getWirelessBasic2G() {
        return wirelessBasic2G;
    }

    public WirelessBasicConfig getWirelessBasic5G() {
        return wirelessBasic5G;
    }

    public WirelessAdvConfig getWirelessAdv2G() {
        return wirelessAdv2G;
    }

    public WirelessAdvConfig getWirelessAdv5G() {
        return wirelessAdv5G;
    }

    public LoadBalanceConfig getLoadBalance2G() {
        return loadBalance2G;
    }

    public LoadBalanceConfig getLoadBalance5G() {
        return loadBalance5G;
    }

    public BandSteering getBandSteering() {
        return bandSteering;
    }

    public SsidConfig getSsid2G() {
        return ssid2G;
    }

    public SsidConfig getSsid5G() {
        return ssid5G;
    }

    // Returns the live list, initially empty. Adding entries to it includes portals without
    // calling setPortalConfig.
    public List<PortalConfig> getPortalConfig() {
        return portalConfig;
    }

    public PortalFreePolicyConfig getPortalFreePolicyConfig() {
        return portalFreePolicyConfig;
    }

    public MacFilterGlobal getMacFilterGlobal() {
        return macFilterGlobal;
    }

    public MacFilterConfig getMacFilterList() {
        return macFilterList;
    }

    public MacFilterAssocConfig getMacFilterAssoc() {
        return macFilterAssoc;
    }

    public SchedulerGlobal getSchedulerGlobal() {
        return schedulerGlobal;
    }

    public SchedulerConfig getSchedulerList() {
        return schedulerList;
    }

    public SchedulerAssocConfig getSchedulerAssoc() {
        return schedulerAssoc;
    }

    public QosConfig getQosConfig2G() {
        return qosConfig2G;
    }

    public QosConfig getQosConfig5G() {
        return qosConfig5G;
    }

    public RogueApGlobal getRogueApGlobal() {
        return rogueApGlobal;
    }

    // Returns the live default list unless it was replaced, so additions show up in
    // "rogueApSetting".
    public List<RogueApConfig> getRogueApSetting() {
        return rogueApSetting;
    }

    public LogConfig getLogSetting() {
        return logSetting;
    }

    public Led getLed() {
        return led;
    }

    public EapSshConfig getSsh() {
        return ssh;
    }

    public ManagementVlanConfig getManagementVlan() {
        return managementVlan;
    }

    public DaylightSaving getDaylightSaving() {
        return daylightSaving;
    }

    public EapSystemConfig getSystem() {
        return system;
    }

    // Returns the live list; entries added here are serialized under "clientConfig".
    public List<ClientConfig> getClientConfig() {
        return clientConfig;
    }

    public UpgradeFile getUpgradeFile() {
        return upgradeFile;
    }

    public Integer getRegion() {
        return region;
    }

    public List<SsidRateLimit> getLimits2G() {
        return limits2G;
    }

    // Returns null after remove5gSetting, so callers must check before iterating.
    public List<SsidRateLimit> getLimits5G() {
        return limits5G;
    }

    public RadioRssi getRssi2G() {
        return rssi2G;
    }

    public RadioRssi getRssi5G() {
        return rssi5G;
    }

    public List<ClientControl> getClientOperation() {
        return clientOperation;
    }

    public ControllerInfo getControllerInfo() {
        return controllerInfo;
    }

    public TrunkConfig getTrunkConfig() {
        return trunkConfig;
    }

    public ClientRateConfig getClientRateConfig() {
        return clientRateConfig;
    }

    public Mesh getMesh() {
        return mesh;
    }

    // Jackson pairs this getter with the field through the shared implied name issuedRoamingInfo.
    // The field's annotation then renames the whole property to "roaming".
    public IssuedRoamingInfo getIssuedRoamingInfo() {
        return issuedRoamingInfo;
    }

    public RogueApScan getRogueApScan() {
        return rogueApScan;
    }

    public IpGroupConfig getIpGroupConfig() {
        return ipGroupConfig;
    }

    public IpPortGroupConfig getIpPortGroupConfig() {
        return ipPortGroupConfig;
    }

    public EapAclConfig getAcl() {
        return acl;
    }

    public EapUrlFilteringConfig getUrlFiltering() {
        return urlFiltering;
    }

    public EapRebootSchConfig getRebootSchedule() {
        return rebootSchedule;
    }

    public EapSnmpConfig getSnmp() {
        return snmp;
    }

    // The getter's implied name interval matches the field, so the value still goes out as
    // "informInterval".
    public InformIntervalConfig getInterval() {
        return interval;
    }

    public ChannelDeployConfig getChannelDeploy() {
        return channelDeploy;
    }

    public RFScanConfig getRfScan() {
        return rfScan;
    }

    public PowerControlConfig getPowerControl() {
        return powerControl;
    }

    // Returns null unless setDataCollect was called, in which case "dataCollect" is present in the
    // output.
    public DataCollectConfig getDataCollect() {
        return dataCollect;
    }

    // Each setter stores its argument as given, without copying or checking it. Passing null
    // removes that key from the JSON output.
    public void setLanSetting(LanSetting lanSetting) {
        this.lanSetting = lanSetting;
    }

    public void setBindVlanConfig(BindVlanConfig bindVlanConfig) {
        this.bindVlanConfig = bindVlanConfig;
    }

    public void setBindVlansEntries(List<BindVlansEntry> bindVlansEntries) {
        this.bindVlansEntries = bindVlansEntries;
    }

    public void setLanPortSettings(List<LanPortSettingConfig> lanPortSettings) {
        this.lanPortSettings = lanPortSettings;
    }

    public void setWirelessBasic2G(WirelessBasicConfig wirelessBasic2G) {
        this.wirelessBasic2G = wirelessBasic2G;
    }

    public void setWirelessBasic5G(WirelessBasicConfig wirelessBasic5G) {
        this.wirelessBasic5G = wirelessBasic5G;
    }

    public void setWirelessAdv2G(WirelessAdvConfig wirelessAdv2G) {
        this.wirelessAdv2G = wirelessAdv2G;
    }

    public void setWirelessAdv5G(WirelessAdvConfig wirelessAdv5G) {
        this.wirelessAdv5G = wirelessAdv5G;
    }

    public void setLoadBalance2G(LoadBalanceConfig loadBalance2G) {
        this.loadBalance2G = loadBalance2G;
    }

    public void setLoadBalance5G(LoadBalanceConfig loadBalance5G) {
        this.loadBalance5G = loadBalance5G;
    }

    // remove5gSetting also calls this with null, even though the field has no 5G suffix.
    public void setBandSteering(BandSteering bandSteering) {
        this.bandSteering = bandSteering;
    }

    public void setSsid2G(SsidConfig ssid2G) {
        this.ssid2G = ssid2G;
    }

    public void setSsid5G(SsidConfig ssid5G) {
        this.ssid5G = ssid5G;
    }

    // Passing null rather than an empty list is what drops "portalConfigList" entirely. The list
    // passed in is kept by reference, so later changes to it show up when serialized.
    public void setPortalConfig(List<PortalConfig> portalConfig) {
        this.portalConfig = portalConfig;
    }

    public void setPortalFreePolicyConfig(PortalFreePolicyConfig portalFreePolicyConfig) {
        this.portalFreePolicyConfig = portalFreePolicyConfig;
    }

    public void setMacFilterGlobal(MacFilterGlobal macFilterGlobal) {
        this.macFilterGlobal = macFilterGlobal;
    }

    public void setMacFilterList(MacFilterConfig macFilterList) {
        this.macFilterList = macFilterList;
    }

    public void setMacFilterAssoc(MacFilterAssocConfig macFilterAssoc) {
        this.macFilterAssoc = macFilterAssoc;
    }

    public void setSchedulerGlobal(SchedulerGlobal schedulerGlobal) {
        this.schedulerGlobal = schedulerGlobal;
    }

    public void setSchedulerList(SchedulerConfig schedulerList) {
        this.schedulerList = schedulerList;
    }

    public void setSchedulerAssoc(SchedulerAssocConfig schedulerAssoc) {
        this.schedulerAssoc = schedulerAssoc;
    }

    public void setQosConfig2G(QosConfig qosConfig2G) {
        this.qosConfig2G = qosConfig2G;
    }

    public void setQosConfig5G(QosConfig qosConfig5G) {
        this.qosConfig5G = qosConfig5G;
    }

    public void setRogueApGlobal(RogueApGlobal rogueApGlobal) {
        this.rogueApGlobal = rogueApGlobal;
    }

    // Keeps the given list by reference; null removes "rogueApSetting" from the body.
    public void setRogueApSetting(List<RogueApConfig> rogueApSetting) {
        this.rogueApSetting = rogueApSetting;
    }

    public void setLogSetting(LogConfig logSetting) {
        this.logSetting = logSetting;
    }

    public void setLed(Led led) {
        this.led = led;
    }

    public void setSsh(EapSshConfig ssh) {
        this.ssh = ssh;
    }

    public void setManagementVlan(ManagementVlanConfig managementVlan) {
        this.managementVlan = managementVlan;
    }

    public void setDaylightSaving(DaylightSaving daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public void setSystem(EapSystemConfig system) {
        this.system = system;
    }

    public void setClientConfig(List<ClientConfig> clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void setUpgradeFile(UpgradeFile upgradeFile) {
        this.upgradeFile = upgradeFile;
    }

    // Passing null leaves "region" out of the JSON; any Integer, including 0, is written as given.
    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setLimits2G(List<SsidRateLimit> limits2G) {
        this.limits2G = limits2G;
    }

    // remove5gSetting calls this with null. A non-null list set afterwards restores "limits_5G".
    public void setLimits5G(List<SsidRateLimit> limits5G) {
        this.limits5G = limits5G;
    }

    public void setRssi2G(RadioRssi rssi2G) {
        this.rssi2G = rssi2G;
    }

    // Also set to null by remove5gSetting, which removes "rssi_5G" from the output.
    public void setRssi5G(RadioRssi rssi5G) {
        this.rssi5G = rssi5G;
    }

    // Null drops "clientOperation"; an empty list is still sent as [].
    public void setClientOperation(List<ClientControl> clientOperation) {
        this.clientOperation = clientOperation;
    }

    public void setControllerInfo(ControllerInfo controllerInfo) {
        this.controllerInfo = controllerInfo;
    }

    public void setTrunkConfig(TrunkConfig trunkConfig) {
        this.trunkConfig = trunkConfig;
    }

    public void setClientRateConfig(ClientRateConfig clientRateConfig) {
        this.clientRateConfig = clientRateConfig;
    }

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    // Sets the value written under "roaming".
    public void setIssuedRoamingInfo(IssuedRoamingInfo issuedRoamingInfo) {
        this.issuedRoamingInfo = issuedRoamingInfo;
    }

    public void setRogueApScan(RogueApScan rogueApScan) {
        this.rogueApScan = rogueApScan;
    }

    public void setIpGroupConfig(IpGroupConfig ipGroupConfig) {
        this.ipGroupConfig = ipGroupConfig;
    }

    public void setIpPortGroupConfig(IpPortGroupConfig ipPortGroupConfig) {
        this.ipPortGroupConfig = ipPortGroupConfig;
    }

    public void setAcl(EapAclConfig acl) {
        this.acl = acl;
    }

    public void setUrlFiltering(EapUrlFilteringConfig urlFiltering) {
        this.urlFiltering = urlFiltering;
    }

    public void setRebootSchedule(EapRebootSchConfig rebootSchedule) {
        this.rebootSchedule = rebootSchedule;
    }

    public void setSnmp(EapSnmpConfig snmp) {
        this.snmp = snmp;
    }

    // Sets the value written as "informInterval".
    public void setInterval(InformIntervalConfig interval) {
        this.interval = interval;
    }

    public void setChannelDeploy(ChannelDeployConfig channelDeploy) {
        this.channelDeploy = channelDeploy;
    }

    public void setRfScan(RFScanConfig rfScan) {
        this.rfScan = rfScan;
    }

    public void setPowerControl(PowerControlConfig powerControl) {
        this.powerControl = powerControl;
    }

    // Sets the value written under "dataCollect", which comes after the ordered keys.
    public void setDataCollect(DataCollectConfig dataCollect) {
        this.dataCollect = dataCollect;
    }
}

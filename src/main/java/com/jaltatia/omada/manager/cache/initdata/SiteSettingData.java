/*
 * Holds one site's settings as a single Jackson-mapped bean, with a nested object per setting area
 * plus one list of LAN profiles. Each field is bound to a JSON key by @JsonProperty, so the key
 * and not the Java field name sets the wire format: for example, "ssh" fills sshSetting and
 * "lanNet" fills lanNetwork. Setters store the given reference and getters return it, with no
 * copying, defaulting or validation, and every field starts null. Equality, hashing and toString
 * each walk all the fields, so adding a field changes all three without further edits.
 */
package com.jaltatia.omada.manager.cache.initdata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedWirelessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DisasterModePO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@KeepClass
public class SiteSettingData {

  /**
   * The JSON key "ssh" differs from the field name, so renaming the field is safe for
   * serialization but changing the annotation value changes the expected input and output key.
   */
  @JsonProperty("ssh")
  private SshSettingDO sshSetting;

  @JsonProperty("led")
  private LedSettingDO led;

  @JsonProperty("autoUpgrade")
  private AutoUpgradeSettingDO autoUpgrade;

  @JsonProperty("speedTest")
  private SpeedTestSettingDO speedTest;

  @JsonProperty("alert")
  private AlertSettingDO alert;

  @JsonProperty("remoteLog")
  private RemoteLogSettingDO remoteLog;

  @JsonProperty("deviceAccount")
  private DeviceAccountSettingDO deviceAccount;

  /**
   * Mapped from "channelLimit" although the field and its accessors carry a Setting suffix; the
   * same split applies to airtimeFairness, snmp and upnp below.
   */
  @JsonProperty("channelLimit")
  private ChannelLimitSettingDO channelLimitSetting;

  @JsonProperty("advancedFeature")
  private AdvancedFeatureDO advancedFeature;

  @JsonProperty("airtimeFairness")
  private AirtimeFairnessSettingDO airtimeFairnessSetting;

  @JsonProperty("beaconControl")
  private BeaconControlDO beaconControl;

  @JsonProperty("meshSetting")
  private MeshSettingDO meshSetting;

  @JsonProperty("roamingSetting")
  private RoamingSettingDO roamingSetting;

  @JsonProperty("bandSteering")
  private BandSteeringDO bandSteering;

  @JsonProperty("wireless")
  private AdvancedWirelessSettingDO wireless;

  @JsonProperty("wlanGroup")
  private WlanGroupDO wlanGroup;

  @JsonProperty("macAuth")
  private MacAuthDO macAuth;

  @JsonProperty("ipGroup")
  private IPGroupDO ipGroup;

  @JsonProperty("logSetting")
  private LogSettingDO logSetting;

  /**
   * Read from and written to the key "lanNet", not "lanNetwork", while toString prints the field
   * name lanNetwork.
   */
  @JsonProperty("lanNet")
  private LanNetworkDO lanNetwork;

  /**
   * The only collection field; it stays null, not empty, when the JSON has no "lanProfile" key or
   * when nothing set it.
   */
  @JsonProperty("lanProfile")
  private List<LanProfileDO> lanProfile;

  @JsonProperty("attackDefense")
  private AttackDefenseDO attackDefense;

  @JsonProperty("transmissionSetting")
  private TransmissionSettingDO transmissionSetting;

  @JsonProperty("snmp")
  private SnmpSettingDO snmpSetting;

  @JsonProperty("upnp")
  private UpnpSettingDO upnpSetting;

  @JsonProperty("uiInterface")
  private UIInterfaceDO uiInterface;

  /**
   * Like every other field, this is null until set by JSON binding or the setter, so readers of
   * any getter must handle null.
   */
  @JsonProperty("disasterMode")
  private DisasterModePO disasterMode;

  /**
   * Built by reflection over all non-static, non-transient fields, which keeps it consistent with
   * equals below. Because every setter changes the result, an instance must not be mutated while
   * it serves as a key in a hash-based collection.
   */
  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    // Compares every field by the nested objects' own equals, so two instances are equal only if,
    // for example, both sshSetting values are equal or both are null. Passing null returns false.
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  public SshSettingDO getSshSetting() {
    return sshSetting;
  }

  public LedSettingDO getLed() {
    return led;
  }

  public AutoUpgradeSettingDO getAutoUpgrade() {
    return autoUpgrade;
  }

  public SpeedTestSettingDO getSpeedTest() {
    return speedTest;
  }

  public AlertSettingDO getAlert() {
    return alert;
  }

  public RemoteLogSettingDO getRemoteLog() {
    return remoteLog;
  }

  public DeviceAccountSettingDO getDeviceAccount() {
    return deviceAccount;
  }

  public ChannelLimitSettingDO getChannelLimitSetting() {
    return channelLimitSetting;
  }

  public AdvancedFeatureDO getAdvancedFeature() {
    return advancedFeature;
  }

  public AirtimeFairnessSettingDO getAirtimeFairnessSetting() {
    return airtimeFairnessSetting;
  }

  public BeaconControlDO getBeaconControl() {
    return beaconControl;
  }

  public MeshSettingDO getMeshSetting() {
    return meshSetting;
  }

  public RoamingSettingDO getRoamingSetting() {
    return roamingSetting;
  }

  public BandSteeringDO getBandSteering() {
    return bandSteering;
  }

  public AdvancedWirelessSettingDO getWireless() {
    return wireless;
  }

  public WlanGroupDO getWlanGroup() {
    return wlanGroup;
  }

  public MacAuthDO getMacAuth() {
    return macAuth;
  }

  public IPGroupDO getIpGroup() {
    return ipGroup;
  }

  public LogSettingDO getLogSetting() {
    return logSetting;
  }

  public LanNetworkDO getLanNetwork() {
    return lanNetwork;
  }

  /**
   * Returns the stored list itself, so adding or removing profiles through the result changes this
   * object and its hash.
   */
  public List<LanProfileDO> getLanProfile() {
    return lanProfile;
  }

  public AttackDefenseDO getAttackDefense() {
    return attackDefense;
  }

  public TransmissionSettingDO getTransmissionSetting() {
    return transmissionSetting;
  }

  public SnmpSettingDO getSnmpSetting() {
    return snmpSetting;
  }

  public UpnpSettingDO getUpnpSetting() {
    return upnpSetting;
  }

  public UIInterfaceDO getUiInterface() {
    return uiInterface;
  }

  public DisasterModePO getDisasterMode() {
    return disasterMode;
  }

  public void setSshSetting(SshSettingDO sshSetting) {
    this.sshSetting = sshSetting;
  }

  public void setLed(LedSettingDO led) {
    this.led = led;
  }

  public void setAutoUpgrade(AutoUpgradeSettingDO autoUpgrade) {
    this.autoUpgrade = autoUpgrade;
  }

  public void setSpeedTest(SpeedTestSettingDO speedTest) {
    this.speedTest = speedTest;
  }

  public void setAlert(AlertSettingDO alert) {
    this.alert = alert;
  }

  public void setRemoteLog(RemoteLogSettingDO remoteLog) {
    this.remoteLog = remoteLog;
  }

  public void setDeviceAccount(DeviceAccountSettingDO deviceAccount) {
    this.deviceAccount = deviceAccount;
  }

  public void setChannelLimitSetting(ChannelLimitSettingDO channelLimitSetting) {
    this.channelLimitSetting = channelLimitSetting;
  }

  public void setAdvancedFeature(AdvancedFeatureDO advancedFeature) {
    this.advancedFeature = advancedFeature;
  }

  public void setAirtimeFairnessSetting(AirtimeFairnessSettingDO airtimeFairnessSetting) {
    this.airtimeFairnessSetting = airtimeFairnessSetting;
  }

  public void setBeaconControl(BeaconControlDO beaconControl) {
    this.beaconControl = beaconControl;
  }

  public void setMeshSetting(MeshSettingDO meshSetting) {
    this.meshSetting = meshSetting;
  }

  public void setRoamingSetting(RoamingSettingDO roamingSetting) {
    this.roamingSetting = roamingSetting;
  }

  public void setBandSteering(BandSteeringDO bandSteering) {
    this.bandSteering = bandSteering;
  }

  public void setWireless(AdvancedWirelessSettingDO wireless) {
    this.wireless = wireless;
  }

  public void setWlanGroup(WlanGroupDO wlanGroup) {
    this.wlanGroup = wlanGroup;
  }

  public void setMacAuth(MacAuthDO macAuth) {
    this.macAuth = macAuth;
  }

  public void setIpGroup(IPGroupDO ipGroup) {
    this.ipGroup = ipGroup;
  }

  public void setLogSetting(LogSettingDO logSetting) {
    this.logSetting = logSetting;
  }

  public void setLanNetwork(LanNetworkDO lanNetwork) {
    this.lanNetwork = lanNetwork;
  }

  /**
   * Keeps the caller's list reference, so later changes the caller makes to that list show up
   * here.
   */
  public void setLanProfile(List<LanProfileDO> lanProfile) {
    this.lanProfile = lanProfile;
  }

  public void setAttackDefense(AttackDefenseDO attackDefense) {
    this.attackDefense = attackDefense;
  }

  public void setTransmissionSetting(TransmissionSettingDO transmissionSetting) {
    this.transmissionSetting = transmissionSetting;
  }

  public void setSnmpSetting(SnmpSettingDO snmpSetting) {
    this.snmpSetting = snmpSetting;
  }

  public void setUpnpSetting(UpnpSettingDO upnpSetting) {
    this.upnpSetting = upnpSetting;
  }

  public void setUiInterface(UIInterfaceDO uiInterface) {
    this.uiInterface = uiInterface;
  }

  public void setDisasterMode(DisasterModePO disasterMode) {
    this.disasterMode = disasterMode;
  }

  @Override
  public String toString() {
    // Concatenates each value through its getter in declaration order, printing "null" for unset
    // fields, the list's own formatting for lanProfile, and each nested object's toString. Labels
    // use Java field names, for example channelLimitSetting, not the JSON keys.
    return "SiteSettingData(sshSetting=" + this.getSshSetting() +
      ", led=" + this.getLed() +
      ", autoUpgrade=" + this.getAutoUpgrade() +
      ", speedTest=" + this.getSpeedTest() +
      ", alert=" + this.getAlert() +
      ", remoteLog=" + this.getRemoteLog() +
      ", deviceAccount=" + this.getDeviceAccount() +
      ", channelLimitSetting=" + this.getChannelLimitSetting() +
      ", advancedFeature=" + this.getAdvancedFeature() +
      ", airtimeFairnessSetting=" + this.getAirtimeFairnessSetting() +
      ", beaconControl=" + this.getBeaconControl() +
      ", meshSetting=" + this.getMeshSetting() +
      ", roamingSetting=" + this.getRoamingSetting() +
      ", bandSteering=" + this.getBandSteering() +
      ", wireless=" + this.getWireless() +
      ", wlanGroup=" + this.getWlanGroup() +
      ", macAuth=" + this.getMacAuth() +
      ", ipGroup=" + this.getIpGroup() +
      ", logSetting=" + this.getLogSetting() +
      ", lanNetwork=" + this.getLanNetwork() +
      ", lanProfile=" + this.getLanProfile() +
      ", attackDefense=" + this.getAttackDefense() +
      ", transmissionSetting=" + this.getTransmissionSetting() +
      ", snmpSetting=" + this.getSnmpSetting() +
      ", upnpSetting=" + this.getUpnpSetting() +
      ", uiInterface=" + this.getUiInterface() +
      ", disasterMode=" + this.getDisasterMode() + ")";
  }
}

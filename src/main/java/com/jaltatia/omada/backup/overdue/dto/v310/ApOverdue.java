/*
 * A data holder for one access point in a v310 backup: its identity and addresses, uptime and
 * traffic counters, client counts, adoption and scheduler state, and nested per-band radio, WLAN,
 * mesh and port settings. Apart from the few setters, no method here writes a field, so the other
 * fields keep their Java defaults or initializers unless something outside this class fills them.
 * Each getter returns the stored field itself, so a returned list, set, map or nested object is
 * the same instance this record holds, not a copy.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.AdoptInfoOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.BindVlanOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.IpSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.LanPortSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.LoadBalanceOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.LocationOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.MeshConfOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.MigrateOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.RadioOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.RssiThresholdOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.SsidOverrideOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.TrunkSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.WirelessParamOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.globalemberd.ControllerSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.DevCapOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.DeviceMiscOverdue;
import com.jaltatia.omada.common.device.model.ModelVersionMapper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * v310 backup record of an access point. Only site, the deprecated WLAN group ids and
 * modelModelVersion have setters; everything else is read-only here.
 */
public class ApOverdue {

    private String id;

    /**
     * mac, ip and id are plain strings with no format check or normalization anywhere in this
     * class.
     */
    private String mac;

    private String ip;

    /**
     * longIp is held beside the ip string. Nothing in this class keeps the two in step.
     */
    private long longIp;

    private String name;

    private String model;

    private String version;

    private String uptime;

    /**
     * systemTime and lastSeen are primitive longs, so an unset value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private long systemTime;

    private int coverage;

    /**
     * download and upload are kept apart from tx, rx, tx2g and tx5g below. None of these counters
     * is derived from another here.
     */
    private long download;

    private long upload;

    /**
     * clientNum is stored on its own. Nothing here makes it equal clientNum2g plus clientNum5g, so
     * readers should not assume the sum holds.
     */
    private int clientNum;

    private int clientNum2g;

    private int clientNum5g;

    /**
     * adopted, adoptStatus and adoptInfo each describe adoption separately, and this class keeps
     * no consistency between them.
     */
    private boolean adopted;

    /**
     * status and statusWireless are boxed, so null means no value. The primitive counters above
     * read 0 instead.
     */
    private Integer status;

    private Integer statusWireless;

    private long lastSeen;

    private IpSettingOverdue ipSetting;

    /**
     * Each setting without a suffix has a 5g counterpart of the same type as a separate field.
     * Nothing copies or links values between the pair.
     */
    private LoadBalanceOverdue loadBalance;

    private LoadBalanceOverdue loadBalance5g;

    private RadioOverdue radio;

    private RadioOverdue radio5g;

    private List<SsidOverrideOverdue> ssidOverrides;

    private List<SsidOverrideOverdue> ssidOverrides5g;

    private TrunkSettingOverdue trunkSetting;

    private BindVlanOverdue bindVlan;

    private List<LanPortSettingOverdue> lanPortSettings;

    private LocationOverdue location;

    private WirelessParamOverdue wp2g;

    private WirelessParamOverdue wp5g;

    private RssiThresholdOverdue rssi;

    private RssiThresholdOverdue rssi5g;

    private AdoptInfoOverdue adoptInfo;

    /**
     * rogueStatus starts false, so an AP never marked as rogue reads as not rogue.
     */
    private boolean rogueStatus = false;

    /**
     * Unlike status, realtimeStatus is a primitive int, so a missing value reads as 0.
     */
    private int realtimeStatus;

    /**
     * needUpgrade is boxed. Null is distinct from false and throws if unboxed into a boolean.
     */
    private Boolean needUpgrade;

    /**
     * The field carries no annotation. Only its accessors are marked deprecated, so the value is
     * still stored and returned.
     */
    private String wlanGroupId2G;

    private String wlanGroupId5G;

    private DeviceMiscOverdue deviceMisc;

    /**
     * site is one of the few fields with a setter, so it can change after the record is built.
     */
    private String site;

    /**
     * wlan2g and wlan5g start as "Default" rather than null when no value is supplied.
     */
    private String wlan2g = "Default";

    private String wlan5g = "Default";

    private long tx;

    private long rx;

    private long tx2g;

    private long tx5g;

    /**
     * modelVersion is stored as supplied. Only modelModelVersion passes through
     * ModelVersionMapper.normalizeModel, so the two may differ in form.
     */
    private String modelVersion;

    private String modelModelVersion;

    private String regionModel;

    private String specialModel;

    private String hwVersion;

    /**
     * adoptStatus is a primitive int, so 0 also stands for a value that was never supplied.
     */
    private int adoptStatus;

    private String radio2gConfig;

    private String radio5gConfig;

    /**
     * schedulerId and schedulerAction are boxed and may be null. Unboxing them without a check
     * throws NullPointerException.
     */
    private Integer schedulerId;

    private String schedulerName;

    private Boolean schedulerAction;

    private DevCapOverdue devCap;

    private MeshConfOverdue meshConf;

    /**
     * wirelessLinked is boxed, so it has three states: true, false and null.
     */
    private Boolean wirelessLinked;

    private ControllerSettingOverdue controllerSetting;

    private int managedMark;

    private int hop;

    private String channel5G;

    private String uplink;

    private int downlink;

    /**
     * May be null. Check before iterating.
     */
    private Set<String> wirelessPendingSite;

    private String wlanId;

    private Integer ledStatus;

    /**
     * Component counts per name. The map may be null, and a missing entry yields null, not 0.
     */
    private Map<String, Integer> components;

    private MigrateOverdue migrate;

    private String wlanName;

    public String getSite() {
        return site;
    }

    /**
     * Stores the argument as is. Null and empty strings are accepted without a check.
     */
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Deprecated, yet the getter and setter still read and write the field, so old values pass
     * through unchanged.
     */
    @Deprecated
    public String getWlanGroupId2G() {
        return wlanGroupId2G;
    }

    @Deprecated
    public void setWlanGroupId2G(String wlanGroupId2G) {
        // No normalization happens here, unlike setModelModelVersion, so the stored value is
        // exactly the argument.
        this.wlanGroupId2G = wlanGroupId2G;
    }

    @Deprecated
    public String getWlanGroupId5G() {
        return wlanGroupId5G;
    }

    @Deprecated
    public void setWlanGroupId5G(String wlanGroupId5G) {
        this.wlanGroupId5G = wlanGroupId5G;
    }

    /**
     * Whatever normalizeModel returns, including for a null argument, becomes the stored value.
     */
    public void setModelModelVersion(String modelModelVersion) {
        // Stores the normalized form, so getModelModelVersion may differ from the argument. The
        // raw input is not kept.
        this.modelModelVersion = ModelVersionMapper.normalizeModel(modelModelVersion);
    }

    /**
     * Each nested object and collection is rendered by its own toString, so how they appear
     * depends on those classes.
     */
    @Override
    public String toString() {
        // Reflection-based, so every field, including nested objects, appears in the output. New
        // fields show up without edits.
        return ToStringBuilder.reflectionToString(this);
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns 0 when no value was supplied. getIp may still hold a string, since the two are
     * separate fields.
     */
    public long getLongIp() {
        return longIp;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getUptime() {
        return uptime;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public int getCoverage() {
        return coverage;
    }

    public long getDownload() {
        return download;
    }

    public long getUpload() {
        return upload;
    }

    public int getClientNum() {
        return clientNum;
    }

    public int getClientNum2g() {
        return clientNum2g;
    }

    public int getClientNum5g() {
        return clientNum5g;
    }

    /**
     * Returns false when unset. This is the primitive default, not a decision that the AP is
     * unadopted.
     */
    public boolean isAdopted() {
        return adopted;
    }

    /**
     * May return null. Compare with a null-safe check before unboxing.
     */
    public Integer getStatus() {
        return status;
    }

    public Integer getStatusWireless() {
        return statusWireless;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public IpSettingOverdue getIpSetting() {
        return ipSetting;
    }

    public LoadBalanceOverdue getLoadBalance() {
        return loadBalance;
    }

    public LoadBalanceOverdue getLoadBalance5g() {
        return loadBalance5g;
    }

    public RadioOverdue getRadio() {
        return radio;
    }

    public RadioOverdue getRadio5g() {
        return radio5g;
    }

    /**
     * Returns the stored list, which may be null. Changes made through the returned list change
     * this record.
     */
    public List<SsidOverrideOverdue> getSsidOverrides() {
        return ssidOverrides;
    }

    public List<SsidOverrideOverdue> getSsidOverrides5g() {
        return ssidOverrides5g;
    }

    public TrunkSettingOverdue getTrunkSetting() {
        return trunkSetting;
    }

    public BindVlanOverdue getBindVlan() {
        return bindVlan;
    }

    public List<LanPortSettingOverdue> getLanPortSettings() {
        return lanPortSettings;
    }

    public LocationOverdue getLocation() {
        return location;
    }

    public WirelessParamOverdue getWp2g() {
        return wp2g;
    }

    public WirelessParamOverdue getWp5g() {
        return wp5g;
    }

    public RssiThresholdOverdue getRssi() {
        return rssi;
    }

    public RssiThresholdOverdue getRssi5g() {
        return rssi5g;
    }

    public AdoptInfoOverdue getAdoptInfo() {
        return adoptInfo;
    }

    public boolean isRogueStatus() {
        return rogueStatus;
    }

    public int getRealtimeStatus() {
        return realtimeStatus;
    }

    /**
     * Three states: TRUE, FALSE or null. Boolean.TRUE.equals(getNeedUpgrade()) treats null as
     * false without throwing.
     */
    public Boolean getNeedUpgrade() {
        return needUpgrade;
    }

    public DeviceMiscOverdue getDeviceMisc() {
        return deviceMisc;
    }

    /**
     * Returns "Default" unless the field was populated from outside this class, because no setter
     * exists for it.
     */
    public String getWlan2g() {
        return wlan2g;
    }

    public String getWlan5g() {
        return wlan5g;
    }

    public long getTx() {
        return tx;
    }

    public long getRx() {
        return rx;
    }

    public long getTx2g() {
        return tx2g;
    }

    public long getTx5g() {
        return tx5g;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * Returns the normalized value stored by setModelModelVersion, or null if that setter was
     * never called.
     */
    public String getModelModelVersion() {
        return modelModelVersion;
    }

    public String getRegionModel() {
        return regionModel;
    }

    public String getSpecialModel() {
        return specialModel;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public int getAdoptStatus() {
        return adoptStatus;
    }

    public String getRadio2gConfig() {
        return radio2gConfig;
    }

    public String getRadio5gConfig() {
        return radio5gConfig;
    }

    public Integer getSchedulerId() {
        return schedulerId;
    }

    public String getSchedulerName() {
        return schedulerName;
    }

    /**
     * May return null. A plain if on this value would throw NullPointerException.
     */
    public Boolean getSchedulerAction() {
        return schedulerAction;
    }

    public DevCapOverdue getDevCap() {
        return devCap;
    }

    public MeshConfOverdue getMeshConf() {
        return meshConf;
    }

    public Boolean getWirelessLinked() {
        return wirelessLinked;
    }

    public ControllerSettingOverdue getControllerSetting() {
        return controllerSetting;
    }

    public int getManagedMark() {
        return managedMark;
    }

    public int getHop() {
        return hop;
    }

    public String getChannel5G() {
        return channel5G;
    }

    public String getUplink() {
        return uplink;
    }

    public int getDownlink() {
        return downlink;
    }

    /**
     * The returned set is the stored instance, so adding or removing entries through it changes
     * this record.
     */
    public Set<String> getWirelessPendingSite() {
        return wirelessPendingSite;
    }

    public String getWlanId() {
        return wlanId;
    }

    public Integer getLedStatus() {
        return ledStatus;
    }

    /**
     * Returns the stored map. For example, getComponents().get(name) can throw when the map is
     * null, or return null for a missing name.
     */
    public Map<String, Integer> getComponents() {
        return components;
    }

    public MigrateOverdue getMigrate() {
        return migrate;
    }

    /**
     * wlanName and wlanId are independent fields. This class does not resolve one from the other.
     */
    public String getWlanName() {
        return wlanName;
    }
}

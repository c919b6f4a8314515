/*
 * Shared base for stored switch port settings. Subclasses such as OswLagDO add their own fields
 * and a collection, and inherit from this class the identifier, the owning switch and site, and
 * the per-port options. Each property maps to the snake_case key in its @Field annotation. The LAN
 * profile is stored as a reference to a separate document rather than embedded. Because the class
 * is abstract, it is never created on its own, and subclass toString output reuses this toString.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Field;

public abstract class AbstractOswPortSettingDO {

    @Id
    private String id;
    @Field("switch_mac")
    private String switchMac;
    @Field("site")
    private String site;
    @Field("name")
    private String name;
    @DBRef
    @Field("lan_profile")
    private LanProfileDO lanProfile;
    /**
     * Boolean wrapper, like the other flags here: a key missing from the stored document reads as
     * null, so unboxing it directly throws NullPointerException.
     */
    @Field("profile_override_enable")
    private Boolean profileOverrideEnable;
    /**
     * Link speed, duplex and bandwidth control type are kept as raw Integer codes. This class does
     * not check them against any range.
     */
    @Field("link_speed")
    private Integer linkSpeed;
    @Field("duplex")
    private Integer duplex;
    @Field("igmp_snooping_enable")
    private Boolean igmpSnoopingEnable;
    @Field("band_width_ctrl_type")
    private Integer bandWidthCtrlType;
    /**
     * bandCtrl and stormCtrl are stored as sub-documents inside this document, unlike lanProfile,
     * which is only referenced.
     */
    @Field("band_ctrl")
    private BandCtrlDO bandCtrl;
    @Field("storm_ctrl")
    private StormCtrlDO stormCtrl;
    @Field("spanning_tree_enable")
    private Boolean spanningTreeEnable;
    /**
     * The stored key ld_enable differs from the Java field name, so queries written against the
     * database must use ld_enable.
     */
    @Field("ld_enable")
    private Boolean loopbackDetectEnable;
    @Field("port_isolation_enable")
    private Boolean portIsolationEnable;

    public String getId() {
        return id;
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public LanProfileDO getLanProfile() {
        return lanProfile;
    }

    public Boolean getProfileOverrideEnable() {
        return profileOverrideEnable;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public Integer getDuplex() {
        return duplex;
    }

    public Boolean getIgmpSnoopingEnable() {
        return igmpSnoopingEnable;
    }

    public Integer getBandWidthCtrlType() {
        return bandWidthCtrlType;
    }

    public BandCtrlDO getBandCtrl() {
        return bandCtrl;
    }

    public StormCtrlDO getStormCtrl() {
        return stormCtrl;
    }

    public Boolean getSpanningTreeEnable() {
        return spanningTreeEnable;
    }

    public Boolean getLoopbackDetectEnable() {
        return loopbackDetectEnable;
    }

    public Boolean getPortIsolationEnable() {
        return portIsolationEnable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanProfile(LanProfileDO lanProfile) {
        this.lanProfile = lanProfile;
    }

    public void setProfileOverrideEnable(Boolean profileOverrideEnable) {
        this.profileOverrideEnable = profileOverrideEnable;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setIgmpSnoopingEnable(Boolean igmpSnoopingEnable) {
        this.igmpSnoopingEnable = igmpSnoopingEnable;
    }

    public void setBandWidthCtrlType(Integer bandWidthCtrlType) {
        this.bandWidthCtrlType = bandWidthCtrlType;
    }

    public void setBandCtrl(BandCtrlDO bandCtrl) {
        this.bandCtrl = bandCtrl;
    }

    public void setStormCtrl(StormCtrlDO stormCtrl) {
        this.stormCtrl = stormCtrl;
    }

    public void setSpanningTreeEnable(Boolean spanningTreeEnable) {
        this.spanningTreeEnable = spanningTreeEnable;
    }

    public void setLoopbackDetectEnable(Boolean loopbackDetectEnable) {
        this.loopbackDetectEnable = loopbackDetectEnable;
    }

    public void setPortIsolationEnable(Boolean portIsolationEnable) {
        this.portIsolationEnable = portIsolationEnable;
    }

    @Override
    public String toString() {
        // Includes lanProfile's own toString, so printing this object also prints the referenced
        // profile as it was loaded.
        return "AbstractOswPortSettingDO(id=" + this.getId() + ", switchMac=" + this.getSwitchMac() + ", site=" + this.getSite() + ", name=" + this.getName() + ", lanProfile=" + this.getLanProfile() + ", profileOverrideEnable=" + this.getProfileOverrideEnable() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ", igmpSnoopingEnable=" + this.getIgmpSnoopingEnable() + ", bandWidthCtrlType=" + this.getBandWidthCtrlType() + ", bandCtrl=" + this.getBandCtrl() + ", stormCtrl=" + this.getStormCtrl() + ", spanningTreeEnable=" + this.getSpanningTreeEnable() + ", loopbackDetectEnable=" + this.getLoopbackDetectEnable() + ", portIsolationEnable=" + this.getPortIsolationEnable() + ")";
    }
}

/*
 * Collects an access point's miscellaneous hardware facts as an embedded block of its parent
 * document. These cover band and standard support, per-band transmit power bounds, channel-limit
 * and DFS settings, and LAN port facts. Each field maps to an explicit snake_case key, and absent
 * keys read back as null through the wrapper types. The accessors store and return values without
 * checks.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;

public class ApDeviceMiscDO {

    /**
     * Some support flags here are Boolean and others, such as supportMesh and supportDfs, are
     * Integer. Callers must handle each according to its declared type.
     */
    @Field("support_5g")
    private Boolean support5g;

    @Field("support_11ac")
    private Boolean support11ac;

    @Field("support_lag")
    private Boolean supportLag;

    @Field("support_mesh")
    private Integer supportMesh;

    @Field("customize_region")
    private Integer customizeRegion;

    /**
     * Power bounds come in a min/max pair for each band. Nothing in this class checks that min is
     * at most max or that a 5G pair exists when support5g is set.
     */
    @Field("min_power_2g")
    private Integer minPower2G;

    @Field("max_power_2g")
    private Integer maxPower2G;

    @Field("min_power_5g")
    private Integer minPower5G;

    @Field("max_power_5g")
    private Integer maxPower5G;

    @Field("support_channel_limit")
    private Boolean supportChannelLimit;

    /**
     * An Integer code read together with supportChannelLimit. This class gives it no meaning of
     * its own.
     */
    @Field("channel_limit_mode")
    private Integer channelLimitMode;

    @Field("support_dfs")
    private Integer supportDfs;

    /**
     * A separate count from the two port-name lists below. This class does not keep it in step
     * with their sizes.
     */
    @Field("lan_ports_num")
    private Integer lanPortsNum;

    /**
     * Port names kept as plain strings. Each list stands alone, so a port may appear in one, both
     * or neither.
     */
    @Field("lan_vlan_ports")
    private List<String> lanVlanPorts;

    @Field("lan_poe_ports")
    private List<String> lanPoePorts;

    @Field("support_roaming")
    private Integer supportRoaming;

    public Boolean getSupport5g() {
        return this.support5g;
    }

    public Boolean getSupport11ac() {
        return this.support11ac;
    }

    public Boolean getSupportLag() {
        return this.supportLag;
    }

    public Integer getSupportMesh() {
        return this.supportMesh;
    }

    public Integer getCustomizeRegion() {
        return this.customizeRegion;
    }

    public Integer getMinPower2G() {
        return this.minPower2G;
    }

    public Integer getMaxPower2G() {
        return this.maxPower2G;
    }

    public Integer getMinPower5G() {
        return this.minPower5G;
    }

    public Integer getMaxPower5G() {
        return this.maxPower5G;
    }

    public Boolean getSupportChannelLimit() {
        return this.supportChannelLimit;
    }

    public Integer getChannelLimitMode() {
        return this.channelLimitMode;
    }

    public Integer getSupportDfs() {
        return this.supportDfs;
    }

    public Integer getLanPortsNum() {
        return this.lanPortsNum;
    }

    public List<String> getLanVlanPorts() {
        return this.lanVlanPorts;
    }

    public List<String> getLanPoePorts() {
        return this.lanPoePorts;
    }

    public Integer getSupportRoaming() {
        return this.supportRoaming;
    }

    public void setSupport5g(Boolean support5g) {
        this.support5g = support5g;
    }

    public void setSupport11ac(Boolean support11ac) {
        this.support11ac = support11ac;
    }

    public void setSupportLag(Boolean supportLag) {
        this.supportLag = supportLag;
    }

    public void setSupportMesh(Integer supportMesh) {
        this.supportMesh = supportMesh;
    }

    public void setCustomizeRegion(Integer customizeRegion) {
        this.customizeRegion = customizeRegion;
    }

    public void setMinPower2G(Integer minPower2G) {
        this.minPower2G = minPower2G;
    }

    public void setMaxPower2G(Integer maxPower2G) {
        this.maxPower2G = maxPower2G;
    }

    public void setMinPower5G(Integer minPower5G) {
        this.minPower5G = minPower5G;
    }

    public void setMaxPower5G(Integer maxPower5G) {
        this.maxPower5G = maxPower5G;
    }

    public void setSupportChannelLimit(Boolean supportChannelLimit) {
        this.supportChannelLimit = supportChannelLimit;
    }

    public void setChannelLimitMode(Integer channelLimitMode) {
        this.channelLimitMode = channelLimitMode;
    }

    public void setSupportDfs(Integer supportDfs) {
        this.supportDfs = supportDfs;
    }

    public void setLanPortsNum(Integer lanPortsNum) {
        this.lanPortsNum = lanPortsNum;
    }

    /**
     * Keeps the given list reference without copying it, so later changes to that list show here.
     * The same applies to setLanPoePorts.
     */
    public void setLanVlanPorts(List<String> lanVlanPorts) {
        this.lanVlanPorts = lanVlanPorts;
    }

    public void setLanPoePorts(List<String> lanPoePorts) {
        this.lanPoePorts = lanPoePorts;
    }

    public void setSupportRoaming(Integer supportRoaming) {
        this.supportRoaming = supportRoaming;
    }

    /**
     * Prints both lists through their own toString, so long port lists give long output.
     */
    public String toString() {
        return "ApDeviceMiscDO(support5g=" + this.getSupport5g() + ", support11ac=" + this.getSupport11ac() + ", supportLag=" + this.getSupportLag() + ", supportMesh=" + this.getSupportMesh() + ", customizeRegion=" + this.getCustomizeRegion() + ", minPower2G=" + this.getMinPower2G() + ", maxPower2G=" + this.getMaxPower2G() + ", minPower5G=" + this.getMinPower5G() + ", maxPower5G=" + this.getMaxPower5G() + ", supportChannelLimit=" + this.getSupportChannelLimit() + ", channelLimitMode=" + this.getChannelLimitMode() + ", supportDfs=" + this.getSupportDfs() + ", lanPortsNum=" + this.getLanPortsNum() + ", lanVlanPorts=" + this.getLanVlanPorts() + ", lanPoePorts=" + this.getLanPoePorts() + ", supportRoaming=" + this.getSupportRoaming() + ")";
    }
}

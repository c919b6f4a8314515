/*
 * Records a device's capability figures as stored values. These are a total port count,
 * begin-number and count pairs for several port groups, the max_* mirror and LAG values, PoE
 * figures, a clear-counters support value and a list of SFP link capability entries. Every
 * property maps to the snake_case key named in its @Field, so a stored document's keys must match
 * those strings for the values to load. All values are kept exactly as given. Nothing here relates
 * the pairs to portNum or checks one figure against another, so callers that need consistency must
 * check it themselves.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;

public class OswDevCapDO {

    /**
     * Integer rather than int throughout, so a key absent from the stored document leaves null
     * instead of 0. Callers must null-check before doing arithmetic, or unboxing throws
     * NullPointerException.
     */
    @Field("port_num")
    private Integer portNum;
    /**
     * Each *_begin_num here is paired with the matching *_num after it, but the two are separate
     * nullable values: one may be set while the other is null. No range is derived or checked in
     * this class.
     */
    @Field("fe_begin_num")
    private Integer feBeginNum;
    @Field("fe_num")
    private Integer feNum;
    @Field("gi_begin_num")
    private Integer giBeginNum;
    @Field("gi_num")
    private Integer giNum;
    @Field("tw_begin_num")
    private Integer twBeginNum;
    @Field("tw_num")
    private Integer twNum;
    @Field("te_begin_num")
    private Integer teBeginNum;
    @Field("te_num")
    private Integer teNum;
    @Field("fi_begin_num")
    private Integer fiBeginNum;
    @Field("fi_num")
    private Integer fiNum;
    @Field("cop_begin_num")
    private Integer copBeginNum;
    @Field("cop_num")
    private Integer copNum;
    @Field("combo_begin_num")
    private Integer comboBeginNum;
    @Field("combo_num")
    private Integer comboNum;
    @Field("sfp_begin_num")
    private Integer sfpBeginNum;
    @Field("sfp_num")
    private Integer sfpNum;
    /**
     * The max_* values are stored as plain numbers. Nothing in this class compares them with the
     * port sets of OswLagDO or with any other data.
     */
    @Field("max_mirror_group")
    private Integer maxMirrorGroup;
    @Field("max_mirrored_port")
    private Integer maxMirroredPort;
    @Field("max_lag_num")
    private Integer maxLagNum;
    @Field("max_lag_member")
    private Integer maxLagMember;
    /**
     * Stored list: null when the key is missing and empty when the stored array is empty.
     * getSfpCap returns this same list, so adding to it changes this object without a call to
     * setSfpCap.
     */
    @Field("sfp_cap")
    private List<OswSfpLinkCapDO> sfpCap;
    @Field("poe_port_num")
    private Integer poePortNum;
    /**
     * An Integer, not a Boolean, so support is read by comparing the number. A null here means the
     * value was never stored.
     */
    @Field("support_clear_counters")
    private Integer supportClearCounters;
    /**
     * Kept separately from poe_port_num; the class does not relate the two.
     */
    @Field("poe_port_limit")
    private Integer poePortLimit;

    public Integer getPortNum() {
        return portNum;
    }

    public Integer getFeBeginNum() {
        return feBeginNum;
    }

    public Integer getFeNum() {
        return feNum;
    }

    public Integer getGiBeginNum() {
        return giBeginNum;
    }

    public Integer getGiNum() {
        return giNum;
    }

    public Integer getTwBeginNum() {
        return twBeginNum;
    }

    public Integer getTwNum() {
        return twNum;
    }

    public Integer getTeBeginNum() {
        return teBeginNum;
    }

    public Integer getTeNum() {
        return teNum;
    }

    public Integer getFiBeginNum() {
        return fiBeginNum;
    }

    public Integer getFiNum() {
        return fiNum;
    }

    public Integer getCopBeginNum() {
        return copBeginNum;
    }

    public Integer getCopNum() {
        return copNum;
    }

    public Integer getComboBeginNum() {
        return comboBeginNum;
    }

    public Integer getComboNum() {
        return comboNum;
    }

    public Integer getSfpBeginNum() {
        return sfpBeginNum;
    }

    public Integer getSfpNum() {
        return sfpNum;
    }

    public Integer getMaxMirrorGroup() {
        return maxMirrorGroup;
    }

    public Integer getMaxMirroredPort() {
        return maxMirroredPort;
    }

    public Integer getMaxLagNum() {
        return maxLagNum;
    }

    public Integer getMaxLagMember() {
        return maxLagMember;
    }

    public List<OswSfpLinkCapDO> getSfpCap() {
        return sfpCap;
    }

    public Integer getPoePortNum() {
        return poePortNum;
    }

    public Integer getSupportClearCounters() {
        return supportClearCounters;
    }

    public Integer getPoePortLimit() {
        return poePortLimit;
    }

    public void setPortNum(Integer portNum) {
        this.portNum = portNum;
    }

    public void setFeBeginNum(Integer feBeginNum) {
        this.feBeginNum = feBeginNum;
    }

    public void setFeNum(Integer feNum) {
        this.feNum = feNum;
    }

    public void setGiBeginNum(Integer giBeginNum) {
        this.giBeginNum = giBeginNum;
    }

    public void setGiNum(Integer giNum) {
        this.giNum = giNum;
    }

    public void setTwBeginNum(Integer twBeginNum) {
        this.twBeginNum = twBeginNum;
    }

    public void setTwNum(Integer twNum) {
        this.twNum = twNum;
    }

    public void setTeBeginNum(Integer teBeginNum) {
        this.teBeginNum = teBeginNum;
    }

    public void setTeNum(Integer teNum) {
        this.teNum = teNum;
    }

    public void setFiBeginNum(Integer fiBeginNum) {
        this.fiBeginNum = fiBeginNum;
    }

    public void setFiNum(Integer fiNum) {
        this.fiNum = fiNum;
    }

    public void setCopBeginNum(Integer copBeginNum) {
        this.copBeginNum = copBeginNum;
    }

    public void setCopNum(Integer copNum) {
        this.copNum = copNum;
    }

    public void setComboBeginNum(Integer comboBeginNum) {
        this.comboBeginNum = comboBeginNum;
    }

    public void setComboNum(Integer comboNum) {
        this.comboNum = comboNum;
    }

    public void setSfpBeginNum(Integer sfpBeginNum) {
        this.sfpBeginNum = sfpBeginNum;
    }

    public void setSfpNum(Integer sfpNum) {
        this.sfpNum = sfpNum;
    }

    public void setMaxMirrorGroup(Integer maxMirrorGroup) {
        this.maxMirrorGroup = maxMirrorGroup;
    }

    public void setMaxMirroredPort(Integer maxMirroredPort) {
        this.maxMirroredPort = maxMirroredPort;
    }

    public void setMaxLagNum(Integer maxLagNum) {
        this.maxLagNum = maxLagNum;
    }

    public void setMaxLagMember(Integer maxLagMember) {
        this.maxLagMember = maxLagMember;
    }

    public void setSfpCap(List<OswSfpLinkCapDO> sfpCap) {
        this.sfpCap = sfpCap;
    }

    public void setPoePortNum(Integer poePortNum) {
        this.poePortNum = poePortNum;
    }

    public void setSupportClearCounters(Integer supportClearCounters) {
        this.supportClearCounters = supportClearCounters;
    }

    public void setPoePortLimit(Integer poePortLimit) {
        this.poePortLimit = poePortLimit;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so sfpCap shows each OswSfpLinkCapDO as that
        // class renders it, and null values appear as the text null.
        return "OswDevCapDO(portNum=" + this.getPortNum() + ", feBeginNum=" + this.getFeBeginNum() + ", feNum=" + this.getFeNum() + ", giBeginNum=" + this.getGiBeginNum() + ", giNum=" + this.getGiNum() + ", twBeginNum=" + this.getTwBeginNum() + ", twNum=" + this.getTwNum() + ", teBeginNum=" + this.getTeBeginNum() + ", teNum=" + this.getTeNum() + ", fiBeginNum=" + this.getFiBeginNum() + ", fiNum=" + this.getFiNum() + ", copBeginNum=" + this.getCopBeginNum() + ", copNum=" + this.getCopNum() + ", comboBeginNum=" + this.getComboBeginNum() + ", comboNum=" + this.getComboNum() + ", sfpBeginNum=" + this.getSfpBeginNum() + ", sfpNum=" + this.getSfpNum() + ", maxMirrorGroup=" + this.getMaxMirrorGroup() + ", maxMirroredPort=" + this.getMaxMirroredPort() + ", maxLagNum=" + this.getMaxLagNum() + ", maxLagMember=" + this.getMaxLagMember() + ", sfpCap=" + this.getSfpCap() + ", poePortNum=" + this.getPoePortNum() + ", supportClearCounters=" + this.getSupportClearCounters() + ", poePortLimit=" + this.getPoePortLimit() + ")";
    }
}

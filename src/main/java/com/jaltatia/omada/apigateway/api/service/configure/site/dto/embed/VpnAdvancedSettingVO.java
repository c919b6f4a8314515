/*
 * Holds one set of VPN advanced settings as a plain mutable object. Each value is stored and
 * returned through a matching getter and setter, with no checks, defaults or links between fields.
 * Every field is a boxed type or a String, so a value that was never set reads as null rather than
 * zero or false. The toString method reads all nineteen fields through their getters to build a
 * one-line text form.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

/**
 * A new instance has every field null, because there is no constructor or initializer, so callers
 * must set each value they need.
 */
public class VpnAdvancedSettingVO {

    /**
     * The integer fields hold codes whose meaning is not defined here. Nothing limits their range,
     * so any Integer, including a negative one, is kept as given.
     */
    private Integer keyExchangeVersion;
    /**
     * Each numbered proposal is its own field. Setting one leaves the others untouched, and any
     * proposal that is not set stays null.
     */
    private Integer phase1Proposal1;
    private Integer phase1Proposal2;
    private Integer phase1Proposal3;
    private Integer exchangeMode;

    private Integer negotiationMode;
    private Integer localIdType;
    /**
     * Names are stored exactly as passed, and neither an empty string nor null is rejected.
     */
    private String localName;
    private Integer remoteIdType;
    private String remoteName;
    private Integer saLifetime;
    /**
     * dpd and dpdInterval are stored separately. Setting dpd to false does not clear dpdInterval,
     * and setting an interval does not set dpd.
     */
    private Boolean dpd;
    private Integer dpdInterval;

    private Integer encapsulationMode;
    private Integer phase2Proposal1;
    private Integer phase2Proposal2;
    private Integer phase2Proposal3;
    private Integer pfs;
    /**
     * saLifetime2 is a separate field from saLifetime, so the two can hold different values, and
     * neither is copied from the other.
     */
    private Integer saLifetime2;

    /**
     * Getters return the stored object as it is. Unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getKeyExchangeVersion() {
        return keyExchangeVersion;
    }

    public Integer getPhase1Proposal1() {
        return phase1Proposal1;
    }

    public Integer getPhase1Proposal2() {
        return phase1Proposal2;
    }

    public Integer getPhase1Proposal3() {
        return phase1Proposal3;
    }

    public Integer getExchangeMode() {
        return exchangeMode;
    }

    public Integer getNegotiationMode() {
        return negotiationMode;
    }

    public Integer getLocalIdType() {
        return localIdType;
    }

    public String getLocalName() {
        return localName;
    }

    public Integer getRemoteIdType() {
        return remoteIdType;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public Integer getSaLifetime() {
        return saLifetime;
    }

    public Boolean getDpd() {
        return dpd;
    }

    public Integer getDpdInterval() {
        return dpdInterval;
    }

    public Integer getEncapsulationMode() {
        return encapsulationMode;
    }

    public Integer getPhase2Proposal1() {
        return phase2Proposal1;
    }

    public Integer getPhase2Proposal2() {
        return phase2Proposal2;
    }

    public Integer getPhase2Proposal3() {
        return phase2Proposal3;
    }

    public Integer getPfs() {
        return pfs;
    }

    public Integer getSaLifetime2() {
        return saLifetime2;
    }

    /**
     * Setters accept null, which puts the field back into its unset state.
     */
    public void setKeyExchangeVersion(Integer keyExchangeVersion) {
        this.keyExchangeVersion = keyExchangeVersion;
    }

    public void setPhase1Proposal1(Integer phase1Proposal1) {
        this.phase1Proposal1 = phase1Proposal1;
    }

    public void setPhase1Proposal2(Integer phase1Proposal2) {
        this.phase1Proposal2 = phase1Proposal2;
    }

    public void setPhase1Proposal3(Integer phase1Proposal3) {
        this.phase1Proposal3 = phase1Proposal3;
    }

    public void setExchangeMode(Integer exchangeMode) {
        this.exchangeMode = exchangeMode;
    }

    public void setNegotiationMode(Integer negotiationMode) {
        this.negotiationMode = negotiationMode;
    }

    public void setLocalIdType(Integer localIdType) {
        this.localIdType = localIdType;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setRemoteIdType(Integer remoteIdType) {
        this.remoteIdType = remoteIdType;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public void setSaLifetime(Integer saLifetime) {
        this.saLifetime = saLifetime;
    }

    public void setDpd(Boolean dpd) {
        this.dpd = dpd;
    }

    public void setDpdInterval(Integer dpdInterval) {
        this.dpdInterval = dpdInterval;
    }

    public void setEncapsulationMode(Integer encapsulationMode) {
        this.encapsulationMode = encapsulationMode;
    }

    public void setPhase2Proposal1(Integer phase2Proposal1) {
        this.phase2Proposal1 = phase2Proposal1;
    }

    public void setPhase2Proposal2(Integer phase2Proposal2) {
        this.phase2Proposal2 = phase2Proposal2;
    }

    public void setPhase2Proposal3(Integer phase2Proposal3) {
        this.phase2Proposal3 = phase2Proposal3;
    }

    public void setPfs(Integer pfs) {
        this.pfs = pfs;
    }

    public void setSaLifetime2(Integer saLifetime2) {
        this.saLifetime2 = saLifetime2;
    }

    @Override
    public String toString() {
        // Fields are listed in declaration order, and a null field prints as the text null. For
        // example, an instance with only dpd set to true yields dpd=true, and every other field
        // shows =null. The localName and remoteName strings are inserted unquoted.
        return "VpnAdvancedSettingVO(keyExchangeVersion=" + this.getKeyExchangeVersion() + ", phase1Proposal1=" + this.getPhase1Proposal1() + ", phase1Proposal2=" + this.getPhase1Proposal2() + ", phase1Proposal3=" + this.getPhase1Proposal3() + ", exchangeMode=" + this.getExchangeMode() + ", negotiationMode=" + this.getNegotiationMode() + ", localIdType=" + this.getLocalIdType() + ", localName=" + this.getLocalName() + ", remoteIdType=" + this.getRemoteIdType() + ", remoteName=" + this.getRemoteName() + ", saLifetime=" + this.getSaLifetime() + ", dpd=" + this.getDpd() + ", dpdInterval=" + this.getDpdInterval() + ", encapsulationMode=" + this.getEncapsulationMode() + ", phase2Proposal1=" + this.getPhase2Proposal1() + ", phase2Proposal2=" + this.getPhase2Proposal2() + ", phase2Proposal3=" + this.getPhase2Proposal3() + ", pfs=" + this.getPfs() + ", saLifetime2=" + this.getSaLifetime2() + ")";
    }
}

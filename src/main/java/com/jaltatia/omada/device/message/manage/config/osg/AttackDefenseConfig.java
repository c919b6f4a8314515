/*
 * Bundles the attack defense settings of a gateway as a flat set of integer fields that Jackson
 * reads from and writes to JSON. The fields fall into En and Lim pairs for tcp, udp and icmp under
 * Conn and Src, single packet checks, and a group named ipopt, but every field is set and read on
 * its own and no method ties one to another. Null fields are omitted from the output, so a message
 * carries only what was set. equals and hashCode use reflection over the fields, and toString
 * spells out each one by hand.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The empty property order names no keys, so the key order in the output follows Jackson's default
 * rather than a fixed list.
 */
@JsonInclude(value = Include.NON_NULL)
@JsonPropertyOrder({
})
public class AttackDefenseConfig extends CommonCloneable {

    // Each Conn setting comes as a pair, an En value and a value under a key ending Lim, for tcp,
    // udp and icmp alike; the two members are separate fields, so setting one leaves the other
    // null and absent from the JSON.
    @JsonProperty("tcpConnEn")
    private Integer tcpConnEn;

    // The wire key is tcpConnLim but the Java name is tcpConnLimit; the same shortening holds for
    // every Lim key below, so keep the JsonProperty value when renaming.
    @JsonProperty("tcpConnLim")
    private Integer tcpConnLimit;

    @JsonProperty("udpConnEn")
    private Integer udpConnEn;

    @JsonProperty("udpConnLim")
    private Integer udpConnLimit;

    @JsonProperty("icmpConnEn")
    private Integer icmpConnEn;

    @JsonProperty("icmpConnLim")
    private Integer icmpConnLimit;

    // The Src pairs mirror the Conn pairs above, with the same En and Lim split and the same key
    // shortening for each protocol.
    @JsonProperty("tcpSrcEn")
    private Integer tcpSrcEn;

    @JsonProperty("tcpSrcLim")
    private Integer tcpSrcLimit;

    @JsonProperty("udpSrcEn")
    private Integer udpSrcEn;

    @JsonProperty("udpSrcLim")
    private Integer udpSrcLimit;

    @JsonProperty("icmpSrcEn")
    private Integer icmpSrcEn;

    @JsonProperty("icmpSrcLim")
    private Integer icmpSrcLimit;

    // From here each check is a single Integer with no paired limit, and its JSON key equals its
    // field name.
    @JsonProperty("ipFrag")
    private Integer ipFrag;

    @JsonProperty("tcpNoflag")
    private Integer tcpNoflag;

    @JsonProperty("pingDeath")
    private Integer pingDeath;

    @JsonProperty("pingLarge")
    private Integer pingLarge;

    @JsonProperty("pingWan")
    private Integer pingWan;

    @JsonProperty("tcpWinnuke")
    private Integer tcpWinnuke;

    @JsonProperty("tcpFinSyn")
    private Integer tcpFinSyn;

    @JsonProperty("tcpFinNoack")
    private Integer tcpFinNoack;

    // ipOption precedes seven fields prefixed ipopt; no code here links them, so setting ipOption
    // alone leaves the seven ipopt keys absent from the JSON.
    @JsonProperty("ipOption")
    private Integer ipOption;

    @JsonProperty("ipoptSecure")
    private Integer ipoptSecure;

    @JsonProperty("ipoptLooseRoute")
    private Integer ipoptLooseRoute;

    @JsonProperty("ipoptStrictRoute")
    private Integer ipoptStrictRoute;

    @JsonProperty("ipoptRecordRoute")
    private Integer ipoptRecordRoute;

    @JsonProperty("ipoptStream")
    private Integer ipoptStream;

    @JsonProperty("ipoptTimestamp")
    private Integer ipoptTimestamp;

    @JsonProperty("ipoptNoop")
    private Integer ipoptNoop;

    // Hashes the fields by reflection, so all 28 values declared here take part and a change to
    // any of them changes the hash of an object already stored in a hash set.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Matches hashCode field for field, so two configs where every one of the 28 values agrees,
    // nulls included, are equal, while one with tcpConnEn=1 and one with it null differ.
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    // Getters return the stored Integer, which is null when the key was absent from the parsed
    // JSON, so callers must check before unboxing.
    public Integer getTcpConnEn() {
        return tcpConnEn;
    }

    public Integer getTcpConnLimit() {
        return tcpConnLimit;
    }

    public Integer getUdpConnEn() {
        return udpConnEn;
    }

    public Integer getUdpConnLimit() {
        return udpConnLimit;
    }

    public Integer getIcmpConnEn() {
        return icmpConnEn;
    }

    public Integer getIcmpConnLimit() {
        return icmpConnLimit;
    }

    public Integer getTcpSrcEn() {
        return tcpSrcEn;
    }

    public Integer getTcpSrcLimit() {
        return tcpSrcLimit;
    }

    public Integer getUdpSrcEn() {
        return udpSrcEn;
    }

    public Integer getUdpSrcLimit() {
        return udpSrcLimit;
    }

    public Integer getIcmpSrcEn() {
        return icmpSrcEn;
    }

    public Integer getIcmpSrcLimit() {
        return icmpSrcLimit;
    }

    public Integer getIpFrag() {
        return ipFrag;
    }

    public Integer getTcpNoflag() {
        return tcpNoflag;
    }

    public Integer getPingDeath() {
        return pingDeath;
    }

    public Integer getPingLarge() {
        return pingLarge;
    }

    public Integer getPingWan() {
        return pingWan;
    }

    public Integer getTcpWinnuke() {
        return tcpWinnuke;
    }

    public Integer getTcpFinSyn() {
        return tcpFinSyn;
    }

    public Integer getTcpFinNoack() {
        return tcpFinNoack;
    }

    public Integer getIpOption() {
        return ipOption;
    }

    public Integer getIpoptSecure() {
        return ipoptSecure;
    }

    public Integer getIpoptLooseRoute() {
        return ipoptLooseRoute;
    }

    public Integer getIpoptStrictRoute() {
        return ipoptStrictRoute;
    }

    public Integer getIpoptRecordRoute() {
        return ipoptRecordRoute;
    }

    public Integer getIpoptStream() {
        return ipoptStream;
    }

    public Integer getIpoptTimestamp() {
        return ipoptTimestamp;
    }

    public Integer getIpoptNoop() {
        return ipoptNoop;
    }

    // Setters store the value as given with no range check; passing null removes that key from the
    // next serialized message because of the NON_NULL rule.
    public void setTcpConnEn(Integer tcpConnEn) {
        this.tcpConnEn = tcpConnEn;
    }

    public void setTcpConnLimit(Integer tcpConnLimit) {
        this.tcpConnLimit = tcpConnLimit;
    }

    public void setUdpConnEn(Integer udpConnEn) {
        this.udpConnEn = udpConnEn;
    }

    public void setUdpConnLimit(Integer udpConnLimit) {
        this.udpConnLimit = udpConnLimit;
    }

    public void setIcmpConnEn(Integer icmpConnEn) {
        this.icmpConnEn = icmpConnEn;
    }

    public void setIcmpConnLimit(Integer icmpConnLimit) {
        this.icmpConnLimit = icmpConnLimit;
    }

    public void setTcpSrcEn(Integer tcpSrcEn) {
        this.tcpSrcEn = tcpSrcEn;
    }

    public void setTcpSrcLimit(Integer tcpSrcLimit) {
        this.tcpSrcLimit = tcpSrcLimit;
    }

    public void setUdpSrcEn(Integer udpSrcEn) {
        this.udpSrcEn = udpSrcEn;
    }

    public void setUdpSrcLimit(Integer udpSrcLimit) {
        this.udpSrcLimit = udpSrcLimit;
    }

    public void setIcmpSrcEn(Integer icmpSrcEn) {
        this.icmpSrcEn = icmpSrcEn;
    }

    public void setIcmpSrcLimit(Integer icmpSrcLimit) {
        this.icmpSrcLimit = icmpSrcLimit;
    }

    public void setIpFrag(Integer ipFrag) {
        this.ipFrag = ipFrag;
    }

    public void setTcpNoflag(Integer tcpNoflag) {
        this.tcpNoflag = tcpNoflag;
    }

    public void setPingDeath(Integer pingDeath) {
        this.pingDeath = pingDeath;
    }

    public void setPingLarge(Integer pingLarge) {
        this.pingLarge = pingLarge;
    }

    public void setPingWan(Integer pingWan) {
        this.pingWan = pingWan;
    }

    public void setTcpWinnuke(Integer tcpWinnuke) {
        this.tcpWinnuke = tcpWinnuke;
    }

    public void setTcpFinSyn(Integer tcpFinSyn) {
        this.tcpFinSyn = tcpFinSyn;
    }

    public void setTcpFinNoack(Integer tcpFinNoack) {
        this.tcpFinNoack = tcpFinNoack;
    }

    public void setIpOption(Integer ipOption) {
        this.ipOption = ipOption;
    }

    public void setIpoptSecure(Integer ipoptSecure) {
        this.ipoptSecure = ipoptSecure;
    }

    public void setIpoptLooseRoute(Integer ipoptLooseRoute) {
        this.ipoptLooseRoute = ipoptLooseRoute;
    }

    public void setIpoptStrictRoute(Integer ipoptStrictRoute) {
        this.ipoptStrictRoute = ipoptStrictRoute;
    }

    public void setIpoptRecordRoute(Integer ipoptRecordRoute) {
        this.ipoptRecordRoute = ipoptRecordRoute;
    }

    public void setIpoptStream(Integer ipoptStream) {
        this.ipoptStream = ipoptStream;
    }

    public void setIpoptTimestamp(Integer ipoptTimestamp) {
        this.ipoptTimestamp = ipoptTimestamp;
    }

    public void setIpoptNoop(Integer ipoptNoop) {
        this.ipoptNoop = ipoptNoop;
    }

    // Built by hand in declaration order using the Java names, so it shows tcpConnLimit where the
    // JSON says tcpConnLim; a new field must be added here as well or it will be missing from the
    // text.
    @Override
    public String toString() {
        return "AttackDefenseConfig(tcpConnEn=" + this.getTcpConnEn() + ", tcpConnLimit=" + this.getTcpConnLimit() + ", udpConnEn=" + this.getUdpConnEn() + ", udpConnLimit=" + this.getUdpConnLimit() + ", icmpConnEn=" + this.getIcmpConnEn() + ", icmpConnLimit=" + this.getIcmpConnLimit() + ", tcpSrcEn=" + this.getTcpSrcEn() + ", tcpSrcLimit=" + this.getTcpSrcLimit() + ", udpSrcEn=" + this.getUdpSrcEn() + ", udpSrcLimit=" + this.getUdpSrcLimit() + ", icmpSrcEn=" + this.getIcmpSrcEn() + ", icmpSrcLimit=" + this.getIcmpSrcLimit() + ", ipFrag=" + this.getIpFrag() + ", tcpNoflag=" + this.getTcpNoflag() + ", pingDeath=" + this.getPingDeath() + ", pingLarge=" + this.getPingLarge() + ", pingWan=" + this.getPingWan() + ", tcpWinnuke=" + this.getTcpWinnuke() + ", tcpFinSyn=" + this.getTcpFinSyn() + ", tcpFinNoack=" + this.getTcpFinNoack() + ", ipOption=" + this.getIpOption() + ", ipoptSecure=" + this.getIpoptSecure() + ", ipoptLooseRoute=" + this.getIpoptLooseRoute() + ", ipoptStrictRoute=" + this.getIpoptStrictRoute() + ", ipoptRecordRoute=" + this.getIpoptRecordRoute() + ", ipoptStream=" + this.getIpoptStream() + ", ipoptTimestamp=" + this.getIpoptTimestamp() + ", ipoptNoop=" + this.getIpoptNoop() + ")";
    }

}

/*
 * Maps the attack defense site setting, stored under the "attackDefense" key and alias in the
 * sitesetting collection. It holds connection limits and per-source limits for TCP, UDP and ICMP,
 * each an enable flag paired with an Integer limit. These are followed by on/off switches for
 * individual packet checks and IP option filters. Every field is boxed and independent: the class
 * neither validates limits nor links a limit to its flag. The Java names spell out Enable and
 * Limit while the stored names are abbreviated, so the @Field values alone define the document
 * layout.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The type alias is the stored type hint that lets Spring Data choose this class when reading from
 * the shared collection, which also holds other setting types.
 */
@TypeAlias("attackDefense")
@Document(collection = "sitesetting")
public class AttackDefenseDO extends AbstractSiteSettingDO {

    /**
     * Sets the setting key on the inherited field; every other field starts null.
     */
    public AttackDefenseDO() {
        key = "attackDefense";
    }

    /**
     * Connection limits come in enable/limit pairs per protocol, stored with "_en" and "_lim"
     * suffixes. A limit is kept even while its flag is false or null.
     */
    @Field("tcp_conn_en")
    private Boolean tcpConnEnable;
    /**
     * No bounds are enforced, so zero or negative limits are saved exactly as given.
     */
    @Field("tcp_conn_lim")
    private Integer tcpConnLimit;
    @Field("udp_conn_en")
    private Boolean udpConnEnable;
    @Field("udp_conn_lim")
    private Integer udpConnLimit;
    @Field("icmp_conn_en")
    private Boolean icmpConnEnable;
    @Field("icmp_conn_lim")
    private Integer icmpConnLimit;
    /**
     * Per-source limits use the same enable/limit pairing as the connection limits above, with
     * "src" in place of "conn" in the stored names.
     */
    @Field("tcp_src_en")
    private Boolean tcpSrcEnable;
    @Field("tcp_src_lim")
    private Integer tcpSrcLimit;
    @Field("udp_src_en")
    private Boolean udpSrcEnable;
    @Field("udp_src_lim")
    private Integer udpSrcLimit;
    @Field("icmp_src_en")
    private Boolean icmpSrcEnable;
    @Field("icmp_src_lim")
    private Integer icmpSrcLimit;
    /**
     * From here on each field is a lone flag with no limit. The stored names drop the "_en"
     * suffix, so for example pingWanEnable is saved as "ping_wan".
     */
    @Field("ip_frag")
    private Boolean ipFragEnable;
    @Field("tcp_noflag")
    private Boolean tcpNoflagEnable;
    @Field("ping_death")
    private Boolean pingDeathEnable;
    @Field("ping_large")
    private Boolean pingLargeEnable;
    @Field("ping_wan")
    private Boolean pingWanEnable;
    @Field("tcp_winnuke")
    private Boolean tcpWinnukeEnable;
    @Field("tcp_fin_syn")
    private Boolean tcpFinSynEnable;
    @Field("tcp_fin_noack")
    private Boolean tcpFinNoackEnable;
    /**
     * ipOptionEnable and the ipopt_ flags below are stored as separate booleans, and nothing here
     * makes the sub-flags depend on it.
     */
    @Field("ip_option")
    private Boolean ipOptionEnable;
    @Field("ipopt_secure")
    private Boolean ipoptSecureEnable;
    @Field("ipopt_loose_route")
    private Boolean ipoptLooseRouteEnable;
    @Field("ipopt_strict_route")
    private Boolean ipoptStrictRouteEnable;
    @Field("ipopt_record_route")
    private Boolean ipoptRecordRouteEnable;
    @Field("ipopt_stream")
    private Boolean ipoptStreamEnable;
    @Field("ipopt_timestamp")
    private Boolean ipoptTimestampEnable;
    @Field("ipopt_noop")
    private Boolean ipoptNoopEnable;

    /**
     * Getters return the raw boxed values, so a field absent from the document comes back as null.
     * Unboxing that null into a boolean or int throws NullPointerException.
     */
    public Boolean getTcpConnEnable() {
        return tcpConnEnable;
    }

    public Integer getTcpConnLimit() {
        return tcpConnLimit;
    }

    public Boolean getUdpConnEnable() {
        return udpConnEnable;
    }

    public Integer getUdpConnLimit() {
        return udpConnLimit;
    }

    public Boolean getIcmpConnEnable() {
        return icmpConnEnable;
    }

    public Integer getIcmpConnLimit() {
        return icmpConnLimit;
    }

    public Boolean getTcpSrcEnable() {
        return tcpSrcEnable;
    }

    public Integer getTcpSrcLimit() {
        return tcpSrcLimit;
    }

    public Boolean getUdpSrcEnable() {
        return udpSrcEnable;
    }

    public Integer getUdpSrcLimit() {
        return udpSrcLimit;
    }

    public Boolean getIcmpSrcEnable() {
        return icmpSrcEnable;
    }

    public Integer getIcmpSrcLimit() {
        return icmpSrcLimit;
    }

    public Boolean getIpFragEnable() {
        return ipFragEnable;
    }

    public Boolean getTcpNoflagEnable() {
        return tcpNoflagEnable;
    }

    public Boolean getPingDeathEnable() {
        return pingDeathEnable;
    }

    public Boolean getPingLargeEnable() {
        return pingLargeEnable;
    }

    public Boolean getPingWanEnable() {
        return pingWanEnable;
    }

    public Boolean getTcpWinnukeEnable() {
        return tcpWinnukeEnable;
    }

    public Boolean getTcpFinSynEnable() {
        return tcpFinSynEnable;
    }

    public Boolean getTcpFinNoackEnable() {
        return tcpFinNoackEnable;
    }

    public Boolean getIpOptionEnable() {
        return ipOptionEnable;
    }

    public Boolean getIpoptSecureEnable() {
        return ipoptSecureEnable;
    }

    public Boolean getIpoptLooseRouteEnable() {
        return ipoptLooseRouteEnable;
    }

    public Boolean getIpoptStrictRouteEnable() {
        return ipoptStrictRouteEnable;
    }

    public Boolean getIpoptRecordRouteEnable() {
        return ipoptRecordRouteEnable;
    }

    public Boolean getIpoptStreamEnable() {
        return ipoptStreamEnable;
    }

    public Boolean getIpoptTimestampEnable() {
        return ipoptTimestampEnable;
    }

    public Boolean getIpoptNoopEnable() {
        return ipoptNoopEnable;
    }

    /**
     * Setters store values unchanged and apply no range check or null default.
     */
    public void setTcpConnEnable(Boolean tcpConnEnable) {
        this.tcpConnEnable = tcpConnEnable;
    }

    public void setTcpConnLimit(Integer tcpConnLimit) {
        this.tcpConnLimit = tcpConnLimit;
    }

    public void setUdpConnEnable(Boolean udpConnEnable) {
        this.udpConnEnable = udpConnEnable;
    }

    public void setUdpConnLimit(Integer udpConnLimit) {
        this.udpConnLimit = udpConnLimit;
    }

    public void setIcmpConnEnable(Boolean icmpConnEnable) {
        this.icmpConnEnable = icmpConnEnable;
    }

    public void setIcmpConnLimit(Integer icmpConnLimit) {
        this.icmpConnLimit = icmpConnLimit;
    }

    public void setTcpSrcEnable(Boolean tcpSrcEnable) {
        this.tcpSrcEnable = tcpSrcEnable;
    }

    public void setTcpSrcLimit(Integer tcpSrcLimit) {
        this.tcpSrcLimit = tcpSrcLimit;
    }

    public void setUdpSrcEnable(Boolean udpSrcEnable) {
        this.udpSrcEnable = udpSrcEnable;
    }

    public void setUdpSrcLimit(Integer udpSrcLimit) {
        this.udpSrcLimit = udpSrcLimit;
    }

    public void setIcmpSrcEnable(Boolean icmpSrcEnable) {
        this.icmpSrcEnable = icmpSrcEnable;
    }

    public void setIcmpSrcLimit(Integer icmpSrcLimit) {
        this.icmpSrcLimit = icmpSrcLimit;
    }

    public void setIpFragEnable(Boolean ipFragEnable) {
        this.ipFragEnable = ipFragEnable;
    }

    public void setTcpNoflagEnable(Boolean tcpNoflagEnable) {
        this.tcpNoflagEnable = tcpNoflagEnable;
    }

    public void setPingDeathEnable(Boolean pingDeathEnable) {
        this.pingDeathEnable = pingDeathEnable;
    }

    public void setPingLargeEnable(Boolean pingLargeEnable) {
        this.pingLargeEnable = pingLargeEnable;
    }

    public void setPingWanEnable(Boolean pingWanEnable) {
        this.pingWanEnable = pingWanEnable;
    }

    public void setTcpWinnukeEnable(Boolean tcpWinnukeEnable) {
        this.tcpWinnukeEnable = tcpWinnukeEnable;
    }

    public void setTcpFinSynEnable(Boolean tcpFinSynEnable) {
        this.tcpFinSynEnable = tcpFinSynEnable;
    }

    public void setTcpFinNoackEnable(Boolean tcpFinNoackEnable) {
        this.tcpFinNoackEnable = tcpFinNoackEnable;
    }

    public void setIpOptionEnable(Boolean ipOptionEnable) {
        this.ipOptionEnable = ipOptionEnable;
    }

    public void setIpoptSecureEnable(Boolean ipoptSecureEnable) {
        this.ipoptSecureEnable = ipoptSecureEnable;
    }

    public void setIpoptLooseRouteEnable(Boolean ipoptLooseRouteEnable) {
        this.ipoptLooseRouteEnable = ipoptLooseRouteEnable;
    }

    public void setIpoptStrictRouteEnable(Boolean ipoptStrictRouteEnable) {
        this.ipoptStrictRouteEnable = ipoptStrictRouteEnable;
    }

    public void setIpoptRecordRouteEnable(Boolean ipoptRecordRouteEnable) {
        this.ipoptRecordRouteEnable = ipoptRecordRouteEnable;
    }

    public void setIpoptStreamEnable(Boolean ipoptStreamEnable) {
        this.ipoptStreamEnable = ipoptStreamEnable;
    }

    public void setIpoptTimestampEnable(Boolean ipoptTimestampEnable) {
        this.ipoptTimestampEnable = ipoptTimestampEnable;
    }

    public void setIpoptNoopEnable(Boolean ipoptNoopEnable) {
        this.ipoptNoopEnable = ipoptNoopEnable;
    }

    /**
     * Hand-written from the getters in field order, so a field added later must also be added here
     * by hand. Inherited fields such as key are not printed. A null value prints as the text null,
     * for example "tcpConnLimit=null".
     */
    @Override
    public String toString() {
        return "AttackDefenseDO(tcpConnEnable=" + this.getTcpConnEnable() + ", tcpConnLimit=" + this.getTcpConnLimit() + ", udpConnEnable=" + this.getUdpConnEnable() + ", udpConnLimit=" + this.getUdpConnLimit() + ", icmpConnEnable=" + this.getIcmpConnEnable() + ", icmpConnLimit=" + this.getIcmpConnLimit() + ", tcpSrcEnable=" + this.getTcpSrcEnable() + ", tcpSrcLimit=" + this.getTcpSrcLimit() + ", udpSrcEnable=" + this.getUdpSrcEnable() + ", udpSrcLimit=" + this.getUdpSrcLimit() + ", icmpSrcEnable=" + this.getIcmpSrcEnable() + ", icmpSrcLimit=" + this.getIcmpSrcLimit() + ", ipFragEnable=" + this.getIpFragEnable() + ", tcpNoflagEnable=" + this.getTcpNoflagEnable() + ", pingDeathEnable=" + this.getPingDeathEnable() + ", pingLargeEnable=" + this.getPingLargeEnable() + ", pingWanEnable=" + this.getPingWanEnable() + ", tcpWinnukeEnable=" + this.getTcpWinnukeEnable() + ", tcpFinSynEnable=" + this.getTcpFinSynEnable() + ", tcpFinNoackEnable=" + this.getTcpFinNoackEnable() + ", ipOptionEnable=" + this.getIpOptionEnable() + ", ipoptSecureEnable=" + this.getIpoptSecureEnable() + ", ipoptLooseRouteEnable=" + this.getIpoptLooseRouteEnable() + ", ipoptStrictRouteEnable=" + this.getIpoptStrictRouteEnable() + ", ipoptRecordRouteEnable=" + this.getIpoptRecordRouteEnable() + ", ipoptStreamEnable=" + this.getIpoptStreamEnable() + ", ipoptTimestampEnable=" + this.getIpoptTimestampEnable() + ", ipoptNoopEnable=" + this.getIpoptNoopEnable() + ")";
    }
}

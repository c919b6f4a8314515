/*
 * Maps one document of the Mongo collection "firewallconfig" to a plain bean: the site and mac
 * strings identify what a record belongs to, and the remaining wrapper-typed fields carry integer
 * and boolean settings. Spring Data reads and writes the fields directly through the mapping
 * annotations, so the getters and setters serve application code only. No equals or hashCode is
 * defined, so two instances compare by identity even when every field matches.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 *
 * 防火墙配置
 */

@Document(collection = "firewallconfig")
public class FirewallConfigPO {
    /**
     * Mapped to the Mongo _id key; when it is null at insert time, Spring Data fills it with a
     * generated ObjectId rendered as a string.
     */
    @Id
    private String id;
    /**
     * Declares a non-unique single-field index on site, so queries that filter by site can use it,
     * but several records may share one site.
     */
    @Indexed
    private String site;
    private String mac;
    private Integer icmp;
    private Integer other;
    @Field("tcp_close")
    private Integer tcpClose;
    @Field("tcp_close_wait")
    private Integer tcpCloseWait;
    @Field("tcp_established")
    private Integer tcpEstablished;
    @Field("tcp_fin_wait")
    private Integer tcpFinWait;
    @Field("tcp_last_ack")
    private Integer tcpLastAck;
    @Field("tcp_syn_recv")
    private Integer tcpSynRecv;
    @Field("tcp_syn_sent")
    private Integer tcpSynSent;
    @Field("tcp_time_wait")
    private Integer tcpTimeWait;
    @Field("udp_other")
    private Integer udpOther;
    @Field("udp_stream")
    private Integer udpStream;
    /**
     * The Boolean wrappers keep three states: null when the key is absent from the document,
     * distinct from an explicit false; unboxing one into a boolean throws on null.
     */
    @Field("broadcast_ping")
    private Boolean broadcastPing;
    @Field("receive_redirects")
    private Boolean receiveRedirects;
    @Field("send_redirects")
    private Boolean sendRedirects;
    @Field("syn_cookies")
    private Boolean synCookies;

    public String getId() {
        return this.id;
    }

    public String getSite() {
        return this.site;
    }

    public String getMac() {
        return this.mac;
    }

    public Integer getIcmp() {
        return this.icmp;
    }

    public Integer getOther() {
        return this.other;
    }

    public Integer getTcpClose() {
        return this.tcpClose;
    }

    public Integer getTcpCloseWait() {
        return this.tcpCloseWait;
    }

    public Integer getTcpEstablished() {
        return this.tcpEstablished;
    }

    public Integer getTcpFinWait() {
        return this.tcpFinWait;
    }

    public Integer getTcpLastAck() {
        return this.tcpLastAck;
    }

    public Integer getTcpSynRecv() {
        return this.tcpSynRecv;
    }

    public Integer getTcpSynSent() {
        return this.tcpSynSent;
    }

    public Integer getTcpTimeWait() {
        return this.tcpTimeWait;
    }

    public Integer getUdpOther() {
        return this.udpOther;
    }

    public Integer getUdpStream() {
        return this.udpStream;
    }

    public Boolean getBroadcastPing() {
        return this.broadcastPing;
    }

    public Boolean getReceiveRedirects() {
        return this.receiveRedirects;
    }

    public Boolean getSendRedirects() {
        return this.sendRedirects;
    }

    public Boolean getSynCookies() {
        return this.synCookies;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIcmp(Integer icmp) {
        this.icmp = icmp;
    }

    public void setOther(Integer other) {
        this.other = other;
    }

    public void setTcpClose(Integer tcpClose) {
        this.tcpClose = tcpClose;
    }

    public void setTcpCloseWait(Integer tcpCloseWait) {
        this.tcpCloseWait = tcpCloseWait;
    }

    public void setTcpEstablished(Integer tcpEstablished) {
        this.tcpEstablished = tcpEstablished;
    }

    public void setTcpFinWait(Integer tcpFinWait) {
        this.tcpFinWait = tcpFinWait;
    }

    public void setTcpLastAck(Integer tcpLastAck) {
        this.tcpLastAck = tcpLastAck;
    }

    public void setTcpSynRecv(Integer tcpSynRecv) {
        this.tcpSynRecv = tcpSynRecv;
    }

    public void setTcpSynSent(Integer tcpSynSent) {
        this.tcpSynSent = tcpSynSent;
    }

    public void setTcpTimeWait(Integer tcpTimeWait) {
        this.tcpTimeWait = tcpTimeWait;
    }

    public void setUdpOther(Integer udpOther) {
        this.udpOther = udpOther;
    }

    public void setUdpStream(Integer udpStream) {
        this.udpStream = udpStream;
    }

    public void setBroadcastPing(Boolean broadcastPing) {
        this.broadcastPing = broadcastPing;
    }

    public void setReceiveRedirects(Boolean receiveRedirects) {
        this.receiveRedirects = receiveRedirects;
    }

    public void setSendRedirects(Boolean sendRedirects) {
        this.sendRedirects = sendRedirects;
    }

    public void setSynCookies(Boolean synCookies) {
        this.synCookies = synCookies;
    }

    /**
     * Reads every field through its getter and concatenates them; null fields print as the text
     * null, so an empty record still prints without error.
     */
    @Override
    public String toString() {
        return "FirewallConfigPO(id=" + getId() + ", site=" + getSite() + ", mac=" + getMac() + ", icmp=" + getIcmp() + ", other=" + getOther() + ", tcpClose=" + getTcpClose() + ", tcpCloseWait=" + getTcpCloseWait() + ", tcpEstablished=" + getTcpEstablished() + ", tcpFinWait=" + getTcpFinWait() + ", tcpLastAck=" + getTcpLastAck() + ", tcpSynRecv=" + getTcpSynRecv() + ", tcpSynSent=" + getTcpSynSent() + ", tcpTimeWait=" + getTcpTimeWait() + ", udpOther=" + getUdpOther() + ", udpStream=" + getUdpStream() + ", broadcastPing=" + getBroadcastPing() + ", receiveRedirects=" + getReceiveRedirects() + ", sendRedirects=" + getSendRedirects() + ", synCookies=" + getSynCookies() + ")";
    }
}

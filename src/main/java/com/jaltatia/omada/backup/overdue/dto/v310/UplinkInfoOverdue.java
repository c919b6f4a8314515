/*
 * Describes an uplink for a backup: the peer's MAC and name, the radio channel and signal
 * readings, transmit and receive rates as text, traffic counters, uptime, hop and downlink. Every
 * field has a setter, so a caller can build or adjust an instance piece by piece.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.Date;

public class UplinkInfoOverdue {
    private String mac;
    private Integer channel;
    private Integer rssi;
    private Integer snr;
    /**
     * The rates are kept as strings, so no numeric parsing or unit conversion happens here.
     */
    private String txRate;
    private String rxRate;
    /**
     * The byte counters and activity are primitive longs starting at 0, so a missing value reads
     * as 0. The packet counters below are Long and stay null when absent, so a reader can tell
     * absent from zero only for packets.
     */
    private long upBytes = 0L;
    private long downBytes = 0L;
    private Long upPackets;
    private Long downPackets;
    /**
     * Activity follows the byte counters' rule: a primitive long that defaults to 0 and cannot be
     * null.
     */
    private long activity = 0L;
    private Date uptime;
    private String apName;
    private Integer hop;
    private Integer downlink;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getSnr() {
        return snr;
    }

    public String getTxRate() {
        return txRate;
    }

    public String getRxRate() {
        return rxRate;
    }

    public long getUpBytes() {
        return upBytes;
    }

    public long getDownBytes() {
        return downBytes;
    }

    public Long getUpPackets() {
        return upPackets;
    }

    public Long getDownPackets() {
        return downPackets;
    }

    public long getActivity() {
        return activity;
    }

    public Date getUptime() {
        return uptime;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void setTxRate(String txRate) {
        this.txRate = txRate;
    }

    public void setRxRate(String rxRate) {
        this.rxRate = rxRate;
    }

    public void setUpBytes(long upBytes) {
        this.upBytes = upBytes;
    }

    public void setDownBytes(long downBytes) {
        this.downBytes = downBytes;
    }

    public void setUpPackets(Long upPackets) {
        this.upPackets = upPackets;
    }

    public void setDownPackets(Long downPackets) {
        this.downPackets = downPackets;
    }

    public void setActivity(long activity) {
        this.activity = activity;
    }

    public void setUptime(Date uptime) {
        this.uptime = uptime;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public Integer getHop() {
        return hop;
    }

    public void setHop(Integer hop) {
        this.hop = hop;
    }

    public Integer getDownlink() {
        return downlink;
    }

    public void setDownlink(Integer downlink) {
        this.downlink = downlink;
    }
}

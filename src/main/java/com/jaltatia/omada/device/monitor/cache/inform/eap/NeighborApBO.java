package com.jaltatia.omada.device.monitor.cache.inform.eap;

import lombok.ToString;

/**
 * neighbor ap
 */
@ToString
public class NeighborApBO {
    /**
     * The bssid of the neighboring AP
     * naps/neighbor::mac
     */
    private String bssid;
    /**
     * The ssid of the neighboring AP
     * naps/neighbor::ssid
     */
    private String ssid;
    /**
     * The wireless radio band of the neighboring AP: 0: 2.4G 1: 5G or 5GHz-1
     * naps/neighbor::radio
     */
    private Integer radioId;
    /**
     * The channel of the neighboring AP
     * naps/neighbor::channel
     */
    private Integer channel;
    /**
     * The protocol of the neighboring AP
     * naps/neighbor::proto
     */
    private Integer mode;
    /**
     * The security mode of the neighboring AP
     * naps/neighbor::support
     */
    private Integer security;
    /**
     * The beacon signal strength neighbors received (-95~+20, unit: dBm, 127 invalid): +20 indicates the signal is too
     * strong +20 ~ -95 indicates the signal strength from strong to weak -95 indicates the signal is too weak unknown
     * signal strength is represented as 127
     * naps/neighbor::beacon_rssi
     */
    private Integer beacon;
    /**
     * The data signal strength of the neighboring AP
     * naps/neighbor::rssi
     */
    private Integer signal;
    /**
     * The last time the neighboring AP was seen
     * naps/neighbor::last_seen
     */
    private Long lastSeen;

    /**
     * Filled from the neighbor's mac key in the report, not from a key named bssid.
     */
    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Radio code per the field comment: 0 is 2.4G and 1 is 5G. Other values pass through
     * unchecked.
     */
    public Integer getRadioId() {
        return radioId;
    }

    public Integer getChannel() {
        return channel;
    }

    /**
     * mode holds the proto key and security holds the support key. The names here differ from the
     * report keys.
     */
    public Integer getMode() {
        return mode;
    }

    public Integer getSecurity() {
        return security;
    }

    /**
     * A beacon value of 127 marks an unknown strength, not a very strong signal. Exclude it before
     * averaging or sorting by strength.
     */
    public Integer getBeacon() {
        return beacon;
    }

    public Integer getSignal() {
        return signal;
    }

    /**
     * Stored as received, with no unit conversion here.
     */
    public Long getLastSeen() {
        return lastSeen;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setSecurity(Integer security) {
        this.security = security;
    }

    public void setBeacon(Integer beacon) {
        this.beacon = beacon;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }
}

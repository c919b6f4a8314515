/*
 * JSON model of a client's online state inside an inform message, mapped to short keys such as
 * rid, pm or txR, with null fields left out on output. Keys that match no field are collected by
 * the any-setter into a map, and the any-getter writes them back as top-level keys. Because of
 * this, unknown data survives a read and write round trip. toString, equals and hashCode are
 * written by hand with reflection, so Lombok's @Data does not generate them.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 终端设备对象，对应终端设备在线状态
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class ClientStats {
    /**
     * 终端设备mac地址
     */
    @JsonProperty("mac")
    private String mac;

    /**
     * radio id
     */
    @JsonProperty("rid")
    private Integer radioId;

    /**
     * 所属ap设备
     */
    @JsonProperty("ap")
    private String accessPoint;

    /**
     * 所属ssid
     */
    @JsonProperty("ssid")
    private String ssid;

    /**
     * 信噪比
     */
    @JsonProperty("snr")
    private Integer snr;

    /**
     * rssi
     */
    @JsonProperty("rssi")
    private Integer rssi;

    /**
     * 信道质量
     */
    @JsonProperty("ccq")
    private Integer ccq;

    /**
     * 接入速率
     */
    @JsonProperty("rate")
    private String rate;

    /**
     * 下行速率
     */
    @JsonProperty("down")
    private Long down;

    /**
     * Unlike most fields here, this one is written under its own Java name rather than a short
     * key.
     */
    @JsonProperty("associationTime")
    private Integer associationTime;

    /**
     * 上行速率
     */
    @JsonProperty("up")
    private Long up;

    /**
     * 设备活跃时间
     */
    @JsonProperty("time")
    private String activeTime;

    /**
     * 本次接入时长
     */
    @JsonProperty("duration")
    @Deprecated
    private String duration;

    /**
     * ip地址
     */
    @JsonProperty("ip")
    private String ip;

    /**
     * 接入设备的名称
     */
    @JsonProperty("name")
    private String deviceName;

    /**
     * 设备类型，有线设备为 wired， 无线设备为 wireless
     */
    @JsonProperty("type")
    private String type;

    /**
     * Phy Mode
     */
    @JsonProperty("pm")
    private Integer phymode;

    /**
     * power save
     */
    @JsonProperty("ps")
    private Integer ps;

    /**
     * tx rate
     */
    @JsonProperty("txR")
    private Long txRate;

    /**
     * rx rate
     */
    @JsonProperty("rxR")
    private Long rxRate;

    /**
     * tx throuput
     */
    @JsonProperty("txT")
    private Long txThput;

    /**
     * guest, 1 is guest, 0 is normal client
     */
    @JsonProperty("guest")
    private Integer guest;

    /**
     * Long value read from and written to the key rxP.
     */
    @JsonProperty("rxP")
    private Long rxPacket;

    /**
     * Long value read from and written to the key txP.
     */
    @JsonProperty("txP")
    private Long txPacket;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public String toString() {
        // Prints every field, including the map of extra keys.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Hashes all fields, so the contents of the extra-key map also change the hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Two clients that match on every modelled field but differ in any extra key are not
        // equal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes a caller makes to it go straight into this object and
        // into its next serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called by Jackson once for each unmatched key; a repeated key overwrites the earlier
        // value, so the last one read is kept.
        this.additionalProperties.put(name, value);
    }
}

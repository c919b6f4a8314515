/*
 * Holds the scan data for one neighbouring AP in the shape returned to API callers. fromDO builds
 * it in two steps: BeanUtil.copyToNewInstance creates the VO from a NeighborApDO, and then
 * nearestAp and nearestApMac are filled by hand from the DO's apName and apMac. The two steps must
 * run in that order so the hand-set values are the ones kept. All other members are plain
 * accessors and a toString that reads every field through its getter.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.data.NeighborApDO;

/**
 * Scan result for one neighbouring AP, built from NeighborApDO by fromDO.
 */
public class NeighborApVO {

    private String id;

    /**
     * 邻居ap最新扫描到的ssid
     */
    private String ssid;

    /**
     * 邻居ap的mac地址
     */
    private String bssid;

    /**
     * 邻居ap最新扫描到的radio id
     */
    private Integer radioId;

    /**
     * 邻居ap在ssid上配置的加密模式
     */
    private Integer security;

    /**
     * 邻居ap在ssid上累计扫描到的广播总数
     */
    private Integer beacon;

    private Integer channel;

    /**
     * 邻居ap的最近扫描到AP的名称
     */
    private String nearestAp;

    /**
     *  邻居ap的最近扫描到AP的Mac地址
     */
    private String nearestApMac;

    /**
     * 邻居ap最新扫描到的mode
     */
    private Integer mode;

    /**
     * 邻居ap的rssi值
     */
    private Integer signal;

    /**
     * 邻居ap被最新扫描到的时间戳
     */
    private Long lastSeen;

    /**
     * The result is whatever BeanConvertUtil.convert returns. When that is null, null is returned
     * and the DO is not read again.
     */
    public static NeighborApVO fromDO(NeighborApDO neighborApDO) {
        NeighborApVO vo = BeanUtil.copyToNewInstance(neighborApDO, NeighborApVO.class);
        // Callers of fromDO must check for null, since a null result from the conversion is passed
        // straight back.
        if(vo != null){
            // The DO calls these apName and apMac, and the names here differ. They are set by hand
            // after the generic conversion, so they must stay after it.
            vo.setNearestAp(neighborApDO.getApName());
            // These setters always overwrite: if the DO's apName or apMac is null, the matching
            // field ends up null even if the conversion had filled it.
            vo.setNearestApMac(neighborApDO.getApMac());
        }
        return vo;
    }

    public String getId() {
        return id;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public Integer getSecurity() {
        return security;
    }

    public Integer getBeacon() {
        return beacon;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getNearestAp() {
        return nearestAp;
    }

    public String getNearestApMac() {
        return nearestApMac;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getSignal() {
        return signal;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setSecurity(Integer security) {
        this.security = security;
    }

    public void setBeacon(Integer beacon) {
        this.beacon = beacon;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setNearestAp(String nearestAp) {
        this.nearestAp = nearestAp;
    }

    public void setNearestApMac(String nearestApMac) {
        this.nearestApMac = nearestApMac;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String toString() {
        // Each field is read through its getter, so a subclass that overrides a getter changes
        // this output, and a null field prints as the text null.
        return "NeighborApVO(id=" + this.getId() + ", ssid=" + this.getSsid() + ", bssid=" + this.getBssid() + ", radioId=" + this.getRadioId() + ", security=" + this.getSecurity() + ", beacon=" + this.getBeacon() + ", channel=" + this.getChannel() + ", nearestAp=" + this.getNearestAp() + ", nearestApMac=" + this.getNearestApMac() + ", mode=" + this.getMode() + ", signal=" + this.getSignal() + ", lastSeen=" + this.getLastSeen() + ")";
    }
}

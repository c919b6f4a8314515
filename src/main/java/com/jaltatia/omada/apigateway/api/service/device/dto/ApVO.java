/*
 * Holds a snapshot of an access point's state as a plain mutable bean. It adds per-band radio,
 * wireless-parameter and client-count fields on top of the common device fields inherited from
 * DeviceVO. Values enter only through the setters and leave through the getters, and no method
 * computes or checks anything. Any field may be null, except the three client counts, which start
 * at zero.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDevCapVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDeviceMiscVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApRadioSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApWirelessParamVO;

import java.util.List;

/**
 * Concrete subclass of the abstract DeviceVO; it declares no toString of its own, so it uses the
 * Lombok toString inherited from DeviceVO.
 */
public class ApVO extends DeviceVO {
    private Boolean wirelessLinked;
    private ApDeviceMiscVO deviceMisc;
    private ApDevCapVO devCap;
    private String wlanGroup;
    private String override;
    /**
     * The setter stores the caller's list reference and the getter hands back the same reference,
     * so later changes to that list show through this object.
     */
    private List<String> bssids;
    /**
     * Settings are kept per band in separate 2g and 5g fields, with matching pairs for wireless
     * parameters, OFDMA flags and client counts; nothing links a pair, so each band must be set on
     * its own.
     */
    private ApRadioSettingVO radioSetting2g;
    private ApRadioSettingVO radioSetting5g;
    private ApWirelessParamVO wp2g;
    private ApWirelessParamVO wp5g;
    private Boolean ofdmaEnable2g;
    private Boolean ofdmaEnable5g;
    private Integer txRate;
    private Integer rxRate;
    /**
     * This field hides the private clientNum in DeviceVO, and getClientNum and setClientNum below
     * override the base accessors. Code holding a DeviceVO reference to an ApVO therefore reads
     * and writes this field, which starts at 0, while the base field stays null.
     */
    private Integer clientNum = 0;
    /**
     * The per-band counts also start at 0, and nothing keeps clientNum equal to their sum: setting
     * them to 3 and 4 leaves clientNum at 0 until it is set.
     */
    private Integer clientNum2g = 0;
    private Integer clientNum5g = 0;
    private Integer userNum;
    private Integer guestNum;
    private Integer hop;
    private String uplink;
    private Integer downlink;

    public Boolean getWirelessLinked() {
        return this.wirelessLinked;
    }

    public ApDeviceMiscVO getDeviceMisc() {
        return this.deviceMisc;
    }

    public ApDevCapVO getDevCap() {
        return this.devCap;
    }

    public String getWlanGroup() {
        return this.wlanGroup;
    }

    public String getOverride() {
        return this.override;
    }

    public List<String> getBssids() {
        return this.bssids;
    }

    public ApRadioSettingVO getRadioSetting2g() {
        return this.radioSetting2g;
    }

    public ApRadioSettingVO getRadioSetting5g() {
        return this.radioSetting5g;
    }

    public ApWirelessParamVO getWp2g() {
        return this.wp2g;
    }

    public ApWirelessParamVO getWp5g() {
        return this.wp5g;
    }

    public Boolean getOfdmaEnable2g() {
        return this.ofdmaEnable2g;
    }

    public Boolean getOfdmaEnable5g() {
        return this.ofdmaEnable5g;
    }

    public Integer getTxRate() {
        return this.txRate;
    }

    public Integer getRxRate() {
        return this.rxRate;
    }

    /**
     * Overrides DeviceVO.getClientNum and returns 0 rather than null for an AP whose count was
     * never set.
     */
    public Integer getClientNum() {
        return this.clientNum;
    }

    public Integer getClientNum2g() {
        return this.clientNum2g;
    }

    public Integer getClientNum5g() {
        return this.clientNum5g;
    }

    public Integer getUserNum() {
        return this.userNum;
    }

    public Integer getGuestNum() {
        return this.guestNum;
    }

    public Integer getHop() {
        return this.hop;
    }

    public String getUplink() {
        return this.uplink;
    }

    public Integer getDownlink() {
        return this.downlink;
    }

    public void setWirelessLinked(Boolean wirelessLinked) {
        this.wirelessLinked = wirelessLinked;
    }

    public void setDeviceMisc(ApDeviceMiscVO deviceMisc) {
        this.deviceMisc = deviceMisc;
    }

    public void setDevCap(ApDevCapVO devCap) {
        this.devCap = devCap;
    }

    public void setWlanGroup(String wlanGroup) {
        this.wlanGroup = wlanGroup;
    }

    public void setOverride(String override) {
        this.override = override;
    }

    public void setBssids(List<String> bssids) {
        this.bssids = bssids;
    }

    public void setRadioSetting2g(ApRadioSettingVO radioSetting2g) {
        this.radioSetting2g = radioSetting2g;
    }

    public void setRadioSetting5g(ApRadioSettingVO radioSetting5g) {
        this.radioSetting5g = radioSetting5g;
    }

    public void setWp2g(ApWirelessParamVO wp2g) {
        this.wp2g = wp2g;
    }

    public void setWp5g(ApWirelessParamVO wp5g) {
        this.wp5g = wp5g;
    }

    public void setOfdmaEnable2g(Boolean ofdmaEnable2g) {
        this.ofdmaEnable2g = ofdmaEnable2g;
    }

    public void setOfdmaEnable5g(Boolean ofdmaEnable5g) {
        this.ofdmaEnable5g = ofdmaEnable5g;
    }

    public void setTxRate(Integer txRate) {
        this.txRate = txRate;
    }

    public void setRxRate(Integer rxRate) {
        this.rxRate = rxRate;
    }

    /**
     * Overrides the base setter, so a null passed here replaces the 0 default and getClientNum
     * then returns null.
     */
    public void setClientNum(Integer clientNum) {
        this.clientNum = clientNum;
    }

    public void setClientNum2g(Integer clientNum2g) {
        this.clientNum2g = clientNum2g;
    }

    public void setClientNum5g(Integer clientNum5g) {
        this.clientNum5g = clientNum5g;
    }

    public void setUserNum(Integer userNum) {
        this.userNum = userNum;
    }

    public void setGuestNum(Integer guestNum) {
        this.guestNum = guestNum;
    }

    public void setHop(Integer hop) {
        this.hop = hop;
    }

    public void setUplink(String uplink) {
        this.uplink = uplink;
    }

    public void setDownlink(Integer downlink) {
        this.downlink = downlink;
    }
}

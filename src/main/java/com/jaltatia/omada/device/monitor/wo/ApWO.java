/*
 * Carries the monitored state of one device whose type is fixed to the value of DeviceTypeEnum.AP,
 * adding radio, client and link fields to those inherited from DeviceWO. The constructor hands
 * that type and the mac to the parent, and every other field starts null until a setter fills it.
 * Client counts live in this class's own clientNum, whose getter and setter are overridden, and
 * the settings named 2g and 5g are each held as a WirelessParamWO. toString prints the parent's
 * output first and then this class's fields.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;

public class ApWO extends DeviceWO {

    //AP状态时的基本数据：
    private Boolean wirelessLinked;
    private ApDeviceMiscDO deviceMisc;

    private ApDevCapDO devCap;

    /**
     * Hides the private clientNum in DeviceWO: the overridden accessors below read and write only
     * this field, so the parent's copy stays null on an ApWO.
     */
    private Integer clientNum;
    private Integer clientNum2g;
    private Integer clientNum5g;
    private Integer userNum;
    private Integer guestNum;

    private String wlanGroup;
    private String override;


    private Integer hop;
    private String uplink;
    private Integer downlink;

    /**
     * Both stay null until set, and in that case toString shows null rather than the nested
     * fields.
     */
    private WirelessParamWO wp2g;
    private WirelessParamWO wp5g;

    /**
     * The type comes from DeviceTypeEnum.AP here, but it is not final: setType, inherited from
     * DeviceWO, can still replace it.
     */
    public ApWO(String mac) {
        super(DeviceTypeEnum.AP.getValue(), mac);
    }

    public Boolean getWirelessLinked() {
        return wirelessLinked;
    }

    public ApDeviceMiscDO getDeviceMisc() {
        return deviceMisc;
    }

    public ApDevCapDO getDevCap() {
        return devCap;
    }

    @Override
    public Integer getClientNum() {
        return clientNum;
    }

    public Integer getClientNum2g() {
        return clientNum2g;
    }

    public Integer getClientNum5g() {
        return clientNum5g;
    }

    public Integer getUserNum() {
        return userNum;
    }

    public Integer getGuestNum() {
        return guestNum;
    }

    public String getWlanGroup() {
        return wlanGroup;
    }

    public String getOverride() {
        return override;
    }

    public Integer getHop() {
        return hop;
    }

    public String getUplink() {
        return uplink;
    }

    public Integer getDownlink() {
        return downlink;
    }

    public WirelessParamWO getWp2g() {
        return wp2g;
    }

    public WirelessParamWO getWp5g() {
        return wp5g;
    }

    public void setWirelessLinked(Boolean wirelessLinked) {
        this.wirelessLinked = wirelessLinked;
    }

    public void setDeviceMisc(ApDeviceMiscDO deviceMisc) {
        this.deviceMisc = deviceMisc;
    }

    public void setDevCap(ApDevCapDO devCap) {
        this.devCap = devCap;
    }

    @Override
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

    public void setWlanGroup(String wlanGroup) {
        this.wlanGroup = wlanGroup;
    }

    public void setOverride(String override) {
        this.override = override;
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

    public void setWp2g(WirelessParamWO wp2g) {
        this.wp2g = wp2g;
    }

    public void setWp5g(WirelessParamWO wp5g) {
        this.wp5g = wp5g;
    }

    /**
     * super.toString calls getClientNum through dynamic dispatch, so the AP's own count appears
     * both inside the parent part and again as clientNum below.
     */
    @Override
    public String toString() {
        return "ApWO(super=" + super.toString() + ", wirelessLinked=" + this.getWirelessLinked() + ", deviceMisc=" + this.getDeviceMisc() + ", devCap=" + this.getDevCap() + ", clientNum=" + this.getClientNum() + ", clientNum2g=" + this.getClientNum2g() + ", clientNum5g=" + this.getClientNum5g() + ", userNum=" + this.getUserNum() + ", guestNum=" + this.getGuestNum() + ", wlanGroup=" + this.getWlanGroup() + ", override=" + this.getOverride() + ", hop=" + this.getHop() + ", uplink=" + this.getUplink() + ", downlink=" + this.getDownlink() + ", wp2g=" + this.getWp2g() + ", wp5g=" + this.getWp5g() + ")";
    }
}

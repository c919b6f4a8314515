/*
 * Holds dot1x settings for Jackson mapping: enable, mode, type, vlanAssign and mab values, a
 * RADIUS server with port and password, an accounting server with its own enable flag, port and
 * password, and an update flag with an interval. Unlike DhcpGuardConfig, OswAclConfig and
 * OswDhcpServerConfig, it sets no null exclusion, so unset fields are written as JSON null. It
 * declares no equals, hashCode or toString. Every field is an Integer or String, with a getter and
 * setter that do no checks.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

/**
 * dot1x 相关
 */
public class OswDot1xConfig extends CommonCloneable {

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("mode")
    private Integer mode;

    @JsonProperty("type")
    private Integer type;

    @JsonProperty("vlanAssign")
    private Integer vlanAssign;

    @JsonProperty("mab")
    private Integer mab;

    /**
     * Authentication and accounting use separate server, port and password fields, and nothing
     * here copies one into the other.
     */
    @JsonProperty("radiusServer")
    private String radiusServer;

    /**
     * Ports are Integer with no range check, so null, 0 or values above 65535 are stored and
     * serialized unchanged.
     */
    @JsonProperty("radiusPort")
    private Integer radiusPort;

    @JsonProperty("radiusPwd")
    private String radiusPwd;

    /**
     * acctEnable is held apart from acctServer, so accounting details may be present while this
     * flag is off.
     */
    @JsonProperty("acctEnable")
    private Integer acctEnable;

    @JsonProperty("acctServer")
    private String acctServer;

    @JsonProperty("acctPort")
    private Integer acctPort;

    @JsonProperty("acctPwd")
    private String acctPwd;

    @JsonProperty("updateEnable")
    private Integer updateEnable;

    /**
     * No unit or bounds are applied; the value is stored and serialized exactly as given.
     */
    @JsonProperty("updateInterval")
    private Integer updateInterval;

    public Integer getEnable() {
        return enable;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getType() {
        return type;
    }

    public Integer getVlanAssign() {
        return vlanAssign;
    }

    public Integer getMab() {
        return mab;
    }

    public String getRadiusServer() {
        return radiusServer;
    }

    public Integer getRadiusPort() {
        return radiusPort;
    }

    public String getRadiusPwd() {
        return radiusPwd;
    }

    public Integer getAcctEnable() {
        return acctEnable;
    }

    public String getAcctServer() {
        return acctServer;
    }

    public Integer getAcctPort() {
        return acctPort;
    }

    public String getAcctPwd() {
        return acctPwd;
    }

    public Integer getUpdateEnable() {
        return updateEnable;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Setters store values as given, and none checks that related fields, such as a server and its
     * port, are set together.
     */
    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVlanAssign(Integer vlanAssign) {
        this.vlanAssign = vlanAssign;
    }

    public void setMab(Integer mab) {
        this.mab = mab;
    }

    public void setRadiusServer(String radiusServer) {
        this.radiusServer = radiusServer;
    }

    public void setRadiusPort(Integer radiusPort) {
        this.radiusPort = radiusPort;
    }

    public void setRadiusPwd(String radiusPwd) {
        this.radiusPwd = radiusPwd;
    }

    public void setAcctEnable(Integer acctEnable) {
        this.acctEnable = acctEnable;
    }

    public void setAcctServer(String acctServer) {
        this.acctServer = acctServer;
    }

    public void setAcctPort(Integer acctPort) {
        this.acctPort = acctPort;
    }

    public void setAcctPwd(String acctPwd) {
        this.acctPwd = acctPwd;
    }

    public void setUpdateEnable(Integer updateEnable) {
        this.updateEnable = updateEnable;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }

}

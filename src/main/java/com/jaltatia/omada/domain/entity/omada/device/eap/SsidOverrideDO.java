/*
 * Describes one SSID override entry, with its VLAN, band and security settings, stored as a nested
 * MongoDB value. The Wi-Fi key field holds the output of AesUtil.encryptString: the setter
 * encrypts on the way in and the getter decrypts on the way out, so callers work with plaintext.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class SsidOverrideDO {
    private Integer index;

    @Field("global_ssid")
    private String globalSsid;

    private Integer security;                   //安全模式

    private Boolean enable;

    private Integer bandInfo;

    @Field("vlan_enable")
    private Boolean vlanEnable;

    @Field("vlan_id")
    private Integer vlanId;

    private String ssid;

    /**
     * 曾经的密码区
     */
    @Deprecated
    private String psk;

    private String personalKey;//wifi密码, 加密存储

    /**
     * Decrypts the stored value on every call, so repeated reads repeat the AES work.
     */
    public String getPersonalKey() {
        return AesUtil.decryptString(personalKey);
    }

    /**
     * Pass plaintext only: a value already encrypted would be encrypted a second time, and the
     * getter would then return ciphertext instead of the key.
     */
    public void setPersonalKey(String personalKey) {
        this.personalKey = AesUtil.encryptString(personalKey);
    }

    public Integer getIndex() {
        return index;
    }

    public String getGlobalSsid() {
        return globalSsid;
    }

    public Integer getSecurity() {
        return security;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getBandInfo() {
        return bandInfo;
    }

    public Boolean getVlanEnable() {
        return vlanEnable;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    public String getSsid() {
        return ssid;
    }

    @Deprecated
    public String getPsk() {
        return psk;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setGlobalSsid(String globalSsid) {
        this.globalSsid = globalSsid;
    }

    public void setSecurity(Integer security) {
        this.security = security;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setBandInfo(Integer bandInfo) {
        this.bandInfo = bandInfo;
    }

    public void setVlanEnable(Boolean vlanEnable) {
        this.vlanEnable = vlanEnable;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Deprecated
    public void setPsk(String psk) {
        this.psk = psk;
    }

    /**
     * Reads the raw personalKey field instead of its getter, so building this text never runs
     * decryptString; each key shows as null or "******".
     */
    @Override
    public String toString() {
        // keys are masked so they do not end up in logs
        return "SsidOverrideDO(" +
                "index=" + getIndex() +
                ", globalSsid=" + getGlobalSsid() +
                ", security=" + getSecurity() +
                ", enable=" + getEnable() +
                ", bandInfo=" + getBandInfo() +
                ", vlanEnable=" + getVlanEnable() +
                ", vlanId=" + getVlanId() +
                ", ssid=" + getSsid() +
                ", psk=" + (getPsk() == null ? null : "******") +
                ", personalKey=" + (personalKey == null ? null : "******") +
                ")";
    }
}

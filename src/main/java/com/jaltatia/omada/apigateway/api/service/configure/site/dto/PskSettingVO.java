/*
 * Groups the Wi-Fi pre-shared key settings: protocol version, cipher, the rekey switch and
 * interval, and the key itself. The integer fields are codes whose meanings are listed on each
 * field. No validation constraints are declared, so a code outside those lists, or a null key, is
 * not rejected at this level.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

public class PskSettingVO {

    /**
     * 0: WPA,<br>
     * 1: WPA2,<br>
     * 2: WPA-Mixed,<br>
     * 3: WPA3
     */
    private Integer versionPsk;

    /**
     * 0: Auto,<br>
     * 1: AES,<br>
     * 3: TKIP
     */
    private Integer encryptionPsk;

    /**
     * 是否开启 PSK 的 Rekey
     */
    private Boolean gikRekeyPskEnable;

    /**
     * PSK 密钥过期时间，单位由 intervalPskType 指定
     */
    private Integer rekeyPskInterval;

    /**
     * 密钥过期类型，0：标识hours，1：标识minutes，2：标识seconds
     */
    private Integer intervalPskType;

    /**
     * 安全密钥
     */
    private String securityKey;

    public Integer getVersionPsk() {
        return versionPsk;
    }

    public Integer getEncryptionPsk() {
        return encryptionPsk;
    }

    public Boolean getGikRekeyPskEnable() {
        return gikRekeyPskEnable;
    }

    /**
     * Read together with getIntervalPskType: an interval of 30 with type 1 means 30 minutes, with
     * type 2 means 30 seconds, and with type 0 means 30 hours.
     */
    public Integer getRekeyPskInterval() {
        return rekeyPskInterval;
    }

    public Integer getIntervalPskType() {
        return intervalPskType;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setVersionPsk(Integer versionPsk) {
        this.versionPsk = versionPsk;
    }

    public void setEncryptionPsk(Integer encryptionPsk) {
        this.encryptionPsk = encryptionPsk;
    }

    public void setGikRekeyPskEnable(Boolean gikRekeyPskEnable) {
        this.gikRekeyPskEnable = gikRekeyPskEnable;
    }

    public void setRekeyPskInterval(Integer rekeyPskInterval) {
        this.rekeyPskInterval = rekeyPskInterval;
    }

    public void setIntervalPskType(Integer intervalPskType) {
        this.intervalPskType = intervalPskType;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String toString() {
        return "PskSettingVO(versionPsk=" + this.getVersionPsk() + ", encryptionPsk=" + this.getEncryptionPsk() + ", gikRekeyPskEnable=" + this.getGikRekeyPskEnable() + ", rekeyPskInterval=" + this.getRekeyPskInterval() + ", intervalPskType=" + this.getIntervalPskType() + ", securityKey=" + this.getSecurityKey() + ")";
    }
}

/*
 * Holds one local user record: login, password, MAC binding, rate limits and quota state. The name
 * and telephone fields hold AesUtil-encrypted text: the setters encrypt, getName and getTelephone
 * decrypt, and getPlainName and getPlainTelephone return the stored form. Only expirationTime,
 * macAddress, name and telephone have setters here; every other field is read through a getter
 * alone.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.util.crypto.AesUtil;

public class LocalUserOverdue {
    private String id;

    private String userName;

    private String password;

    private boolean status;

    /**
     * expirationTime is kept as a String, with no parsing or format check in this class.
     */
    private String expirationTime;

    private Integer macType;

    private String macAddress;

    private Integer maximumUsers;

    private String name;

    private String telephone;

    private boolean downloadEnable;

    /**
     * Each enable flag is a primitive boolean that starts false, while its Long limit starts null,
     * so a limit can be null whatever its flag holds; a caller that unboxes a limit must check for
     * null first.
     */
    private Long downloadLimit;

    private boolean uploadEnable;

    private Long uploadLimit;

    private boolean quotaEnable;

    private Long quotaLimit;

    /**
     * quotaLeft starts true and used starts at 0; the other wrapper fields start null.
     */
    private Boolean quotaLeft = true;

    private Integer used = 0;

    private String site;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The password is returned as stored, with no SecretCodec call, unlike name and telephone.
     */
    public String getPassword() {
        return password;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Integer getMacType() {
        return macType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Integer getMaximumUsers() {
        return maximumUsers;
    }

    /**
     * name and telephone are stored encrypted: their setters encrypt and their getters decrypt, so
     * the fields always hold the encoded form set through these methods.
     */
    public String getName() {
        return AesUtil.decryptString(name);
    }

    public void setName(String name) {
        this.name = AesUtil.encryptString(name);
    }

    public String getTelephone() {
        return AesUtil.decryptString(telephone);
    }

    public void setTelephone(String telephone) {
        this.telephone = AesUtil.encryptString(telephone);
    }

    public boolean getStatus() {
        return status;
    }

    public boolean getDownloadEnable() {
        return downloadEnable;
    }

    public Long getDownloadLimit() {
        return downloadLimit;
    }

    public boolean getUploadEnable() {
        return uploadEnable;
    }

    public Long getUploadLimit() {
        return uploadLimit;
    }

    public boolean getQuotaEnable() {
        return quotaEnable;
    }

    public Long getQuotaLimit() {
        return quotaLimit;
    }

    /**
     * getQuotaLeft unboxes to boolean, so a null quotaLeft throws NullPointerException here.
     */
    public boolean getQuotaLeft() {
        return quotaLeft;
    }

    public String getSite() {
        return site;
    }

    public Integer getUsed() {
        return used;
    }

    @JsonIgnore
    public String getPlainName() {
        return name;
    }

    /**
     * Same as getPlainName, for telephone: the stored encrypted form, left out of Jackson output.
     */
    @JsonIgnore
    public String getPlainTelephone() {
        return telephone;
    }

    @Override
    public String toString() {
        // Builds the string through the getters, so name and telephone appear decrypted (one
        // decryptString call each) while password appears as stored; because getQuotaLeft unboxes,
        // a null quotaLeft makes toString itself throw NullPointerException.
        return "LocalUserOverdue(id=" + this.getId() + ", userName=" + this.getUserName() + ", password=" + this.getPassword() + ", status=" +
                this.getStatus() + ", expirationTime=" + this.getExpirationTime() + ", macType=" + this.getMacType() + ", macAddress=" + this.getMacAddress()
                + ", maximumUsers=" + this.getMaximumUsers() + ", name=" + this.getName() + ", telephone=" + this.getTelephone() + ", downloadEnable="
                + this.getDownloadEnable() + ", downloadLimit=" + this.getDownloadLimit() + ", uploadEnable=" + this.getUploadEnable() + ", uploadLimit=" +
                this.getUploadLimit() + ", quotaEnable=" + this.getQuotaEnable() + ", quotaLimit=" + this.getQuotaLimit() + ", quotaLeft=" + this.getQuotaLeft()
                + ", used=" + this.getUsed() + ", site=" + this.getSite() + ")";
    }
}

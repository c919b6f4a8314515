/*
 * Carries one wireless network's settings for a backup, with Bean Validation constraints on the
 * name length, VLAN, security mode, versions, encryption, port, WEP fields and PSK passphrase.
 * Validation also descends into the nested rate-limit and RADIUS objects. Most fields are read
 * only through getters. The RADIUS server address and password differ: they are held plain in
 * memory, their public getters return them encrypted, and their private setters decrypt what they
 * receive, so reflective binding of a saved record turns ciphertext back into plain text. Plain
 * values reach callers only through the two getPlain methods, which are kept out of JSON.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.backup.overdue.dto.v310.ssidemberd.RateLimitOverdue;
import com.jaltatia.omada.common.util.crypto.AesUtil;

import javax.validation.Valid;
import javax.validation.constraints.Pattern;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

public class SsidOverdue {
    private String id;
    private Integer idInt;

    private int radioId;

    /**
     * A null name passes this check, as it does for the other Hibernate constraints here. Only a
     * non-null name of 0 characters, or of more than 32, fails.
     */
    @Length(min = 1, max = 32, message = "Length of SSID name is from 1 to 32.")
    private String name;
    private String band;
    /**
     * Accepts 0 to 4094 inclusive. A null VLAN ID is accepted by the constraint.
     */
    @Range(min = 0, max = 4094, message = "Value of Vlan ID is from 0 to 4094.")
    private Integer vlanId;

    private Boolean broadcast;

    @Range(min = 0, max = 3, message = "Value of Security Mode is from 0 to 3.")
    private Integer securityMode;
    private String portalId;
    private Boolean isolation;

    /**
     * Following variables are used for Enterprise wireless security
     */

    @Range(min = 0, max = 3, message = "Value of Version is from 1 to 3.")
    private Integer versionEnt = 0;
    /**
     * Both enterprise fields start at 0 and keep that value when input omits them. Since 0 lies
     * inside the allowed 0 to 3 range, a fresh object validates.
     */
    @Range(min = 0, max = 3, message = "Value of Encryption is from 1 to 3")
    private Integer encryptionEnt = 0;
    /**
     * Holds the plain address. The public getter returns it encrypted and the setter decrypts, so
     * the in-memory and serialized forms of this field differ.
     */
    private String radiusServerIp;
    @Range(min = 0, max = 65535, message = "Value of Radius Port is form 0 to 65535.")
    private Integer radiusPort;
    /**
     * Uses the same plain-in-memory, encrypted-on-read scheme as the server address above.
     */
    private String radiusPasswordEnt;
    private Integer updatePeriodEnt;

    /**
     * Following variables are used for PSK wireless security
     */
    @Range(min = 0, max = 3, message = "Value of Version is from 1 to 3.")
    private Integer versionPsk = 0;
    /**
     * The PSK version and encryption mirror the enterprise pair: each starts at 0, which lies
     * within 0 to 3.
     */
    @Range(min = 0, max = 3, message = "Value of Encryption is from 1 to 3")
    private Integer encryptionPsk = 0;
    /**
     * Accepts either 8 to 63 characters drawn from ASCII letters, digits, punctuation and space,
     * or 8 to 64 hex digits. For example, a 64-character hex string matches the second branch,
     * while a 64-character string containing a space or a g matches neither and fails. A null
     * passphrase passes.
     */
    @Pattern(regexp = "^([A-Za-z0-9\\p{Punct} ]{8,63}|[0-9a-fA-F]{8,64})$",
            message = "Not support '+#&=|<>^\\' in this field.")
    private String wirelessPasswordPsk;
    private Integer updatePeriodPsk;

    /**
     * Following variables are used for Wireless Security
     */
    @Range(min = 1, max = 3, message = "Value of WEP Type is from 1 to 3.")
    private Integer wepMode = 1;
    /**
     * The range 1 to 4 matches the four numbered key fields below. The default of 1 keeps a fresh
     * object inside the range.
     */
    @Range(min = 1, max = 4, message = "Value of Key Select is from 1 to 4.")
    private Integer wepKeyIndex = 1;
    /**
     * Each of the four format fields takes 1 or 2 and starts at 1, so an object built without them
     * still validates.
     */
    @Range(min = 1, max = 2, message = "Value of WEP Key Format is from 1 to 2.")
    private Integer wepKeyFormat1 = 1;
    @Range(min = 1, max = 2, message = "Value of WEP Key Format is from 1 to 2.")
    private Integer wepKeyFormat2 = 1;
    @Range(min = 1, max = 2, message = "Value of WEP Key Format is from 1 to 2.")
    private Integer wepKeyFormat3 = 1;
    @Range(min = 1, max = 2, message = "Value of WEP Key Format is from 1 to 2.")
    private Integer wepKeyFormat4 = 1;
    /**
     * Each key type starts at 5 and carries no constraint, unlike the format fields above.
     */
    private Integer wepKeyType1 = 5;
    private Integer wepKeyType2 = 5;
    private Integer wepKeyType3 = 5;
    private Integer wepKeyType4 = 5;
    private String wepKeyValue1;
    private String wepKeyValue2;
    private String wepKeyValue3;
    private String wepKeyValue4;

    /**
     * Following variables are used for MAC Filter
     */
    private Integer macFilterId;
    private String filterName;
    private Boolean filteringAction;

    /**
     * Following variables are used for SSID Advanced
     */
    private Integer schedulerId;
    private String schedulerName;
    private Boolean schedulerAction;

    /**
     * Following variables are used for Rate Limit.
     */
    @Valid
    private RateLimitOverdue rateLimit;
    private Boolean accessControl;
    private String accessControlRule;
    private String accessControlRuleName;

    private String site;
    private String wlanId;
    private String wlanName;
    private String portalName;

    private Boolean portalEnable;
    /**
     * Marking the field valid makes validation descend into the nested accounting object, and
     * likewise for the rate limit and MAC-auth objects. A null nested object is skipped rather
     * than failed.
     */
    @Valid
    private RadiusAccountingOverdue radiusAccounting;
    @Valid
    private RadiusMacAuthOverdue radiusMacAuth;
    private Boolean vlanEnable;
    private Integer bandInfo;

    public Boolean getPortalEnable() {
        return portalEnable;
    }

    public String getWlanId() {
        return wlanId;
    }

    public String getSite() {
        return site;
    }

    public String getId() {
        return id;
    }

    public Integer getIdInt() {
        return idInt;
    }

    /**
     * This is a primitive int, so an absent radio ID reads as 0 rather than null.
     */
    @Deprecated
    public int getRadioId() {
        return radioId;
    }

    /**
     * The setter is private, so no code outside the class can change the radio ID; only reflective
     * binding reaches it.
     */
    @Deprecated
    private void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public String getName() {
        return name;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    public Boolean getBroadcast() {
        return broadcast;
    }

    /**
     * Only null is checked, so an empty portal ID string counts as present. The name has no get or
     * is prefix, so bean-style property detection does not expose it as a property.
     */
    public Boolean portalIdExist() {
        return portalId != null;
    }

    public Boolean getIsolation() {
        return isolation;
    }

    public Integer getVersionEnt() {
        return versionEnt;
    }

    public Integer getEncryptionEnt() {
        return encryptionEnt;
    }

    /**
     * Encrypts on every call. Callers needing the address itself must use getPlainRadiusServerIp.
     */
    public String getRadiusServerIp() {
        return AesUtil.encryptString(radiusServerIp);
    }

    /**
     * Decrypting here is what leaves the field plain after an encrypted, saved record is read
     * back.
     */
    private void setRadiusServerIp(String radiusServerIp) {
        this.radiusServerIp = AesUtil.decryptString(radiusServerIp);
    }

    /**
     * JsonIgnore keeps this plain value out of serialized output, leaving only the encrypted
     * property from the getter above.
     */
    @JsonIgnore
    public String getPlainRadiusServerIp() {
        return radiusServerIp;
    }

    public Integer getRadiusPort() {
        return radiusPort;
    }

    public String getRadiusPasswordEnt() {
        return AesUtil.encryptString(radiusPasswordEnt);
    }

    /**
     * Mirrors the server-address setter: the stored password is the decrypted form of the value
     * passed in.
     */
    private void setRadiusPasswordEnt(String radiusPasswordEnt) {
        this.radiusPasswordEnt = AesUtil.decryptString(radiusPasswordEnt);
    }

    /**
     * Returns the plain password. JsonIgnore stops it from being serialized alongside the
     * encrypted one.
     */
    @JsonIgnore
    public String getPlainRadiusPasswordEnt() {
        return radiusPasswordEnt;
    }

    public Integer getUpdatePeriodEnt() {
        return updatePeriodEnt;
    }

    public Integer getVersionPsk() {
        return versionPsk;
    }

    public Integer getEncryptionPsk() {
        return encryptionPsk;
    }

    public String getWirelessPasswordPsk() {
        return wirelessPasswordPsk;
    }

    public Integer getUpdatePeriodPsk() {
        return updatePeriodPsk;
    }

    public Integer getSecurityMode() {
        return securityMode;
    }

    @Deprecated
    public String getBand() {
        return band;
    }

    /**
     * Private like the radio ID setter, so the band can only be bound reflectively, not set by
     * callers.
     */
    @Deprecated
    private void setBand(String band) {
        this.band = band;
    }

    public Integer getMacFilterId() {
        return macFilterId;
    }

    public Boolean getFilteringAction() {
        return filteringAction;
    }

    public Integer getSchedulerId() {
        return schedulerId;
    }

    public Boolean getSchedulerAction() {
        return schedulerAction;
    }

    public Integer getWepMode() {
        return wepMode;
    }

    public Integer getWepKeyIndex() {
        return wepKeyIndex;
    }

    public Integer getWepKeyFormat1() {
        return wepKeyFormat1;
    }

    public Integer getWepKeyFormat2() {
        return wepKeyFormat2;
    }

    public Integer getWepKeyFormat3() {
        return wepKeyFormat3;
    }

    public Integer getWepKeyFormat4() {
        return wepKeyFormat4;
    }

    public Integer getWepKeyType1() {
        return wepKeyType1;
    }

    public Integer getWepKeyType2() {
        return wepKeyType2;
    }

    public Integer getWepKeyType3() {
        return wepKeyType3;
    }

    public Integer getWepKeyType4() {
        return wepKeyType4;
    }

    public String getWepKeyValue1() {
        return wepKeyValue1;
    }

    public String getWepKeyValue2() {
        return wepKeyValue2;
    }

    public String getWepKeyValue3() {
        return wepKeyValue3;
    }

    public String getWepKeyValue4() {
        return wepKeyValue4;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getSchedulerName() {
        return schedulerName;
    }

    public RateLimitOverdue getRateLimit() {
        return rateLimit;
    }

    public Boolean getAccessControl() {
        return accessControl;
    }

    public String getAccessControlRule() {
        return accessControlRule;
    }

    public String getAccessControlRuleName() {
        return accessControlRuleName;
    }

    public String getWlanName() {
        return wlanName;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public String getPortalId() {
        return portalId;
    }

    public RadiusAccountingOverdue getRadiusAccounting() {
        return radiusAccounting;
    }

    public RadiusMacAuthOverdue getRadiusMacAuth() {
        return radiusMacAuth;
    }

    public Boolean getVlanEnable() { return vlanEnable; }

    public Integer getBandInfo() { return bandInfo; }

    public String getPortalName() {
        return portalName;
    }
}

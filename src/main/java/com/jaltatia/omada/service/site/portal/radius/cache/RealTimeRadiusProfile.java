/*
 * Cached copy of a RADIUS profile, holding authentication server and accounting server settings.
 * The RADIUS server IP, the RADIUS password, the accounting server IP and the accounting password
 * are stored encrypted. Each setter for these fields encrypts its value with AesUtil, and each
 * getter decrypts it on every call. The other fields are plain values. fromPO and toPO convert to
 * and from RadiusProfileDO through BeanUtil.copyToNewInstance.
 */
package com.jaltatia.omada.service.site.portal.radius.cache;

import com.jaltatia.omada.common.cache.query.Record;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

@KeepClass
public class RealTimeRadiusProfile extends Record {
    private String id;
    private String site;
    private String name;
    /**
     * This field and the three like it (radiusPwd, accountingServerIp, accountingServerPwd) are
     * written only through their encrypting setters. Reading the field directly gives ciphertext,
     * not the address or password.
     */
    private String radiusServerIp;
    /**
     * The boxed types allow null for a setting that was never copied in. The getters return null
     * as is, so callers that unbox must check for it.
     */
    private Integer radiusPort;
    private String radiusPwd;
    private Boolean radiusAccountingEnable;
    private Boolean interimUpdateEnable;
    private Integer interimUpdateInterval;
    private String accountingServerIp;
    private Integer accountingServerPort;
    private String accountingServerPwd;
    private Boolean wirelessVlanAssignment;

    /**
     * Each call decrypts again, because no plaintext copy is kept on the object.
     */
    public String getRadiusPwd() {
        return AesUtil.decryptString(radiusPwd);
    }

    /**
     * A value set here is read back in plain form only through getRadiusPwd.
     */
    public void setRadiusPwd(String radiusPwd) {
        this.radiusPwd = AesUtil.encryptString(radiusPwd);
    }

    public String getRadiusServerIp() {
        return AesUtil.decryptString(radiusServerIp);
    }

    /**
     * For example, setRadiusServerIp with a host string stores its encrypted form, and
     * getRadiusServerIp decrypts it back for callers.
     */
    public void setRadiusServerIp(String radiusServerIp) {
        this.radiusServerIp = AesUtil.encryptString(radiusServerIp);
    }

    public String getAccountingServerIp() {
        return AesUtil.decryptString(accountingServerIp);
    }

    public void setAccountingServerIp(String accountingServerIp) {
        this.accountingServerIp = AesUtil.encryptString(accountingServerIp);
    }

    public String getAccountingServerPwd() {
        return AesUtil.decryptString(accountingServerPwd);
    }

    public void setAccountingServerPwd(String accountingServerPwd) {
        this.accountingServerPwd = AesUtil.encryptString(accountingServerPwd);
    }

    /**
     * Convert PO to cache object.
     *
     * @param radiusProfileDO radius profile PO
     * @return RadiusProfile
     */
    public static RealTimeRadiusProfile fromPO(RadiusProfileDO radiusProfileDO) {
        // Field values are copied by BeanUtil; toPO goes the other way.
        return (RealTimeRadiusProfile) BeanUtil.copyToNewInstance(radiusProfileDO, RealTimeRadiusProfile.class);
    }

    /**
     * Convert cache object to PO.
     *
     * @param realTimeRadiusProfile realTimeRadiusProfile
     * @return RadiusProfileDO
     */
    public static RadiusProfileDO toPO(RealTimeRadiusProfile realTimeRadiusProfile) {
        // Builds a new RadiusProfileDO from this cache object. The cast relies on
        // copyToNewInstance returning an instance of the requested class.
        return (RadiusProfileDO) BeanUtil.copyToNewInstance(realTimeRadiusProfile, RadiusProfileDO.class);
    }

    public String getId() {
        return this.id;
    }

    public String getSite() {
        return this.site;
    }

    public String getName() {
        return this.name;
    }

    public Integer getRadiusPort() {
        return this.radiusPort;
    }

    public Boolean getRadiusAccountingEnable() {
        return this.radiusAccountingEnable;
    }

    public Boolean getInterimUpdateEnable() {
        return this.interimUpdateEnable;
    }

    public Integer getInterimUpdateInterval() {
        return this.interimUpdateInterval;
    }

    public Integer getAccountingServerPort() {
        return this.accountingServerPort;
    }

    public Boolean getWirelessVlanAssignment() {
        return this.wirelessVlanAssignment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadiusPort(Integer radiusPort) {
        this.radiusPort = radiusPort;
    }

    public void setRadiusAccountingEnable(Boolean radiusAccountingEnable) {
        this.radiusAccountingEnable = radiusAccountingEnable;
    }

    public void setInterimUpdateEnable(Boolean interimUpdateEnable) {
        this.interimUpdateEnable = interimUpdateEnable;
    }

    public void setInterimUpdateInterval(Integer interimUpdateInterval) {
        this.interimUpdateInterval = interimUpdateInterval;
    }

    public void setAccountingServerPort(Integer accountingServerPort) {
        this.accountingServerPort = accountingServerPort;
    }

    public void setWirelessVlanAssignment(Boolean wirelessVlanAssignment) {
        this.wirelessVlanAssignment = wirelessVlanAssignment;
    }

    public String toString() {
        return "RealTimeRadiusProfile(id=" + this.getId() + ", site=" + this.getSite() + ", name=" + this.getName() + ", radiusServerIp=" + this.getRadiusServerIp() + ", radiusPort=" + this.getRadiusPort() + ", radiusPwd=" + this.getRadiusPwd() + ", radiusAccountingEnable=" + this.getRadiusAccountingEnable() + ", interimUpdateEnable=" + this.getInterimUpdateEnable() + ", interimUpdateInterval=" + this.getInterimUpdateInterval() + ", accountingServerIp=" + this.getAccountingServerIp() + ", accountingServerPort=" + this.getAccountingServerPort() + ", accountingServerPwd=" + this.getAccountingServerPwd() + ", wirelessVlanAssignment=" + this.getWirelessVlanAssignment() + ")";
    }
}

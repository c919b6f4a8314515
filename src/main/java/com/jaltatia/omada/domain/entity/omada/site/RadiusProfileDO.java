/*
 * Holds one RADIUS profile as a document in the MongoDB collection "radiusprofile", tied to a site
 * by its site string. The two server addresses and the two passwords are kept encoded by AesUtil.
 * Their setters encode and their getters decode, so the stored document holds only encoded values
 * while callers work with plain ones. All other fields are stored as given. equals and hashCode
 * read the raw fields by reflection. toString goes through the getters, so it shows decoded
 * addresses and masks both passwords.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "radiusprofile")
public class RadiusProfileDO {
    /**
     * Spring Data maps this field to the document's own id, not to a separate "id" field.
     */
    @Id
    private String id;

    /**
     * The index on site supports queries that select profiles by site.
     */
    @Indexed
    @Field("site")
    private String site;

    /**
     * 设置名称
     */
    @Field("name")
    private String name;

    /**
     * Radius服务器IP地址（编码存储）
     */
    @Field("radius_server_ip")
    private String radiusServerIp;

    /**
     * Port:1-65535
     */
    @Field("radius_port")
    private Integer radiusPort;

    /**
     * password（编码存储）
     */
    @Field("radius_pwd")
    private String radiusPwd;

    /**
     * "which control AP should send Accounting or not":true/false
     */
    @Field("radius_accounting_enable")
    private Boolean radiusAccountingEnable;

    /**
     * "which control accounting should update Periodically or not":true/false
     */
    @Field("interim_update_enable")
    private Boolean interimUpdateEnable;

    /**
     * Interim update interval
     */
    @Field("interim_update_interval")
    private Integer interimUpdateInterval;

    /**
     * Accounting Server IP（编码存储）
     */
    @Field("accounting_server_ip")
    private String accountingServerIp;

    /**
     * Accounting Server port
     */
    @Field("accounting_server_port")
    private Integer accountingServerPort;

    /**
     * Accounting Server 密码（编码存储）
     */
    @Field("accounting_server_pwd")
    private String accountingServerPwd;

    /**无线VLAN分配*/
    @Field("wireless_vlan_assignment")
    private Boolean wirelessVlanAssignment;

    /**
     * Decodes on every read; code that reads the field directly gets the encoded value.
     */
    public String getRadiusPwd() {
        return AesUtil.decryptString(radiusPwd);
    }

    /**
     * Encodes on every write, so the argument must be the plain value, not one taken from the
     * field.
     */
    public void setRadiusPwd(String radiusPwd) {
        this.radiusPwd = AesUtil.encryptString(radiusPwd);
    }

    /**
     * Same rule as the password pair: decode on read, encode on write.
     */
    public String getRadiusServerIp() {
        return AesUtil.decryptString(radiusServerIp);
    }

    /**
     * Passing the value returned by getRadiusServerIp gives back the same stored meaning; passing
     * the raw encoded field would encode it a second time.
     */
    public void setRadiusServerIp(String radiusServerIp) {
        this.radiusServerIp = AesUtil.encryptString(radiusServerIp);
    }

    /**
     * The plain accounting server address is decoded from the encoded field on each call.
     */
    public String getAccountingServerIp() {
        return  AesUtil.decryptString(accountingServerIp);
    }

    /**
     * Like the RADIUS server setter, this expects a plain address and encodes it before storing.
     */
    public void setAccountingServerIp(String accountingServerIp) {
        this.accountingServerIp = AesUtil.encryptString(accountingServerIp);
    }

    /**
     * The accounting password is decoded on each read; only its encoded form lives in the field.
     */
    public String getAccountingServerPwd() {
        return AesUtil.decryptString(accountingServerPwd);
    }

    /**
     * Takes the plain accounting password; the field, and so the stored document, keeps only the
     * encoded result.
     */
    public void setAccountingServerPwd(String accountingServerPwd) {
        this.accountingServerPwd = AesUtil.encryptString(accountingServerPwd);
    }

    /**
     * Compares every field by reflection, so the encoded fields are compared in their stored form
     * and a difference in any field, the id included, makes two profiles unequal.
     */
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    /**
     * Built from the same raw fields as equals, so equal profiles share a hash. A profile whose
     * fields change while it is a set member or map key will then sit in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public Integer getRadiusPort() {
        return radiusPort;
    }

    public Boolean getRadiusAccountingEnable() {
        return radiusAccountingEnable;
    }

    public Boolean getInterimUpdateEnable() {
        return interimUpdateEnable;
    }

    public Integer getInterimUpdateInterval() {
        return interimUpdateInterval;
    }

    public Integer getAccountingServerPort() {
        return accountingServerPort;
    }

    public Boolean getWirelessVlanAssignment() {
        return wirelessVlanAssignment;
    }

    /**
     * Because equals includes id, a copy with a different id is unequal to the original even when
     * every other field matches.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as given, null included; the 1-65535 range in the field comment is not checked here.
     */
    public void setRadiusPort(Integer radiusPort) {
        this.radiusPort = radiusPort;
    }

    public void setRadiusAccountingEnable(Boolean radiusAccountingEnable) {
        this.radiusAccountingEnable = radiusAccountingEnable;
    }

    public void setInterimUpdateEnable(Boolean interimUpdateEnable) {
        this.interimUpdateEnable = interimUpdateEnable;
    }

    /**
     * Stored as given, null included.
     */
    public void setInterimUpdateInterval(Integer interimUpdateInterval) {
        this.interimUpdateInterval = interimUpdateInterval;
    }

    public void setAccountingServerPort(Integer accountingServerPort) {
        this.accountingServerPort = accountingServerPort;
    }

    public void setWirelessVlanAssignment(Boolean wirelessVlanAssignment) {
        this.wirelessVlanAssignment = wirelessVlanAssignment;
    }

    @Override
    public String toString() {
        // The addresses are printed through their getters, so each toString call decodes both. The
        // password fields are never read here; the fixed text ****** stands in for them, so their
        // values never reach logs built from this string.
        return "RadiusProfileDO(id=" + this.getId() + ", site=" + this.getSite() + ", name=" + this.getName() + ", radiusServerIp=" + this.getRadiusServerIp() + ", radiusPort=" + this.getRadiusPort() + ", radiusPwd=******" + ", radiusAccountingEnable=" + this.getRadiusAccountingEnable() + ", interimUpdateEnable=" + this.getInterimUpdateEnable() + ", interimUpdateInterval=" + this.getInterimUpdateInterval() + ", accountingServerIp=" + this.getAccountingServerIp() + ", accountingServerPort=" + this.getAccountingServerPort() + ", accountingServerPwd=******" + ", wirelessVlanAssignment=" + this.getWirelessVlanAssignment() + ")";
    }
}

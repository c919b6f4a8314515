/*
 * Maps a site's SNMP settings to a document in the sitesetting collection under the type alias
 * snmp. The community string and password go through AesUtil in their accessors: setters store the
 * encrypted form and getters decrypt it, so callers see plain values while the fields hold
 * encrypted text.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("snmp")
public class SnmpSettingDO extends AbstractSiteSettingDO {
    /**
     * Sets the inherited key to snmp on every construction, before any setter runs.
     */
    public SnmpSettingDO(){
        this.key = "snmp";
    }

    @Field(value = "snmp_v1_v2c_enable")
    private Boolean snmpV1V2CEnable;

    @Field(value = "community_string")
    private String communityString;

    @Field(value = "snmp_v3_enable")
    private Boolean snmpV3Enable;

    /**
     * Kept as given; unlike the password, the username is not encrypted.
     */
    private String username;

    /**
     * Holds the CredentialCodec.encrypt result of what setPassword received, and getPassword
     * decrypts it. The community string is handled the same way.
     */
    private String password;

    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        // Spring Data writes the field directly, not through this setter, so only values passed
        // here are encrypted before saving.
        this.password = AesUtil.encryptString(password);
    }

    public String getCommunityString() {
        return AesUtil.decryptString(communityString);
    }

    public void setCommunityString(String communityString) {
        this.communityString = AesUtil.encryptString(communityString);
    }

    public Boolean getSnmpV1V2CEnable() {
        return snmpV1V2CEnable;
    }

    public Boolean getSnmpV3Enable() {
        return snmpV3Enable;
    }

    public String getUsername() {
        return username;
    }

    public void setSnmpV1V2CEnable(Boolean snmpV1V2CEnable) {
        this.snmpV1V2CEnable = snmpV1V2CEnable;
    }

    public void setSnmpV3Enable(Boolean snmpV3Enable) {
        this.snmpV3Enable = snmpV3Enable;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints asterisks in place of the community string and password, so neither secret
        // appears in any form.
        return "SnmpSettingDO(snmpV1V2CEnable=" + this.getSnmpV1V2CEnable() + ", communityString=***, snmpV3Enable=" + this.getSnmpV3Enable() + ", username=" + this.getUsername() + ", password=***)";
    }
}

/*
 * Maps the certificate settings record stored in the MongoDB "globalsetting" collection, with each
 * Java field bound to a snake_case document key. The accessors read and write the fields directly,
 * and toString prints every field.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The same collection also holds the other settings classes, so records are told apart only by
 * their id values.
 */
@Document(collection = "globalsetting")
public class CertificateDO {

    /**
     * Defaults to GlobalDataKeys.KEY_CERTIFICATE ("certificate"). All certificate settings
     * therefore share one record in "globalsetting", and each save replaces it.
     */
    @Id
    private String id = GlobalDataKeys.KEY_CERTIFICATE;

    @Field("cer_name")
    private String cerName;

    @Field("key_name")
    private String keyName;

    /**
     * enable is a Boolean that stays null until set, so readers see null as well as true or false.
     */
    @Field("enable")
    private Boolean enable;

    @Field("cer_id")
    private String cerId;

    @Field("key_id")
    private String keyId;

    @Field("key_password")
    private String keyPassword;

    @Field("trust_password")
    private String trustPassword;

    public String getId() {
        return id;
    }

    public String getCerName() {
        return cerName;
    }

    public String getKeyName() {
        return keyName;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getCerId() {
        return cerId;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public String getTrustPassword() {
        return trustPassword;
    }

    /**
     * Replacing the default id makes a later save target a different document from the shared
     * certificate record.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setCerName(String cerName) {
        this.cerName = cerName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setCerId(String cerId) {
        this.cerId = cerId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public void setTrustPassword(String trustPassword) {
        this.trustPassword = trustPassword;
    }

    /**
     * A null password prints as "null" and any other value as "****", so the output still shows
     * which passwords are set.
     */
    @Override
    public String toString() {
        // Lists every mapped field in declaration order; password values are masked.
        return "CertificateDO(id=" + this.getId() + ", cerName=" + this.getCerName() + ", keyName=" + this.getKeyName() + ", enable=" + this.getEnable() + ", cerId=" + this.getCerId() + ", keyId=" + this.getKeyId() + ", keyPassword=" + (this.getKeyPassword() == null ? null : "****") + ", trustPassword=" + (this.getTrustPassword() == null ? null : "****") + ")";
    }
}

/*
 * Carries certificate and key identifiers, an enable flag and two password strings as a plain bean
 * with no logic; each field is independent and null until its setter runs.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import lombok.ToString;

/**
 * Lombok builds toString from all seven fields, so both password values appear in its output.
 */
@ToString
public class CertificateVO {
    private String cerName;
    private String cerId;
    private String keyName;
    private String keyId;
    /**
     * Boxed Boolean, so an unset flag reads as null rather than false.
     */
    private Boolean enable;
    private String keyPassword;
    private String trustPassword;

    public String getCerName() {
        return this.cerName;
    }

    public String getCerId() {
        return this.cerId;
    }

    public String getKeyName() {
        return this.keyName;
    }

    public String getKeyId() {
        return this.keyId;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public String getKeyPassword() {
        return this.keyPassword;
    }

    public String getTrustPassword() {
        return this.trustPassword;
    }

    public void setCerName(String cerName) {
        this.cerName = cerName;
    }

    public void setCerId(String cerId) {
        this.cerId = cerId;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public void setTrustPassword(String trustPassword) {
        this.trustPassword = trustPassword;
    }
}

package com.jaltatia.omada.service.dto;

import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;

public class CertificateDTO {
    private String id;
    private String cerName;
    private String keyName;
    private Boolean enable;
    private String cerId;
    private String keyId;
    private String keyPassword;
    private String trustPassword;
    private String fileStream;

    /**
     * A null argument returns early and changes no field, so values already held stay as they
     * were. A non-null argument overwrites all eight mapped fields, including with nulls.
     * fileStream is left untouched in both cases.
     */
    public void fromDO(CertificateDO certificateDO) {
        if (certificateDO == null) {
            return;
        }
        this.id = certificateDO.getId();
        this.cerName = certificateDO.getCerName();
        this.keyName = certificateDO.getKeyName();
        this.enable = certificateDO.getEnable();
        this.cerId = certificateDO.getCerId();
        this.keyId = certificateDO.getKeyId();
        this.keyPassword = certificateDO.getKeyPassword();
        this.trustPassword = certificateDO.getTrustPassword();
    }

    /**
     * Creates a new CertificateDO on every call and copies field references into it, so later
     * changes to this DTO do not reach the returned object.
     */
    public CertificateDO toDO() {
        CertificateDO cdo = new CertificateDO();
        cdo.setId(id);
        cdo.setCerName(this.cerName);
        cdo.setKeyName(this.keyName);
        cdo.setEnable(this.enable);
        cdo.setCerId(this.cerId);
        cdo.setKeyId(this.keyId);
        cdo.setKeyPassword(this.keyPassword);
        cdo.setTrustPassword(this.trustPassword);
        return cdo;
    }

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

    public String getFileStream() {
        return fileStream;
    }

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

    public void setFileStream(String fileStream) {
        this.fileStream = fileStream;
    }

    @Override
    public String toString() {
        // Builds the string through the getters and includes all nine fields, fileStream among
        // them.
        return "CertificateDTO(id=" + this.getId() + ", cerName=" + this.getCerName() + ", keyName=" + this.getKeyName() + ", enable=" + this.getEnable() + ", cerId=" + this.getCerId() + ", keyId=" + this.getKeyId() + ", keyPassword=" + this.getKeyPassword() + ", trustPassword=" + this.getTrustPassword() + ", fileStream=" + this.getFileStream() + ")";
    }

}

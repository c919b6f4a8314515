/*
 * Maps a "globalsetting" document holding a device id, a rawDeviceId flag, a cloud access switch
 * and a validate host. The device id passes through AesUtil.encryptString in its setter and
 * AesUtil.decryptString in its getter.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class CloudDeviceInfoDO {
    /**
     * No default id, unlike the key-based settings classes; with a null id, MongoDB assigns an
     * ObjectId on insert.
     */
    @Id
    private String id;

    /**
     * Holds the encrypted form. Spring Data maps fields directly, so that form is what gets
     * stored, and reading the field itself bypasses decryption.
     */
    @Field("device_id")
    private String deviceId;

    @Field("raw_device_id")
    private Boolean rawDeviceId;

    @Field("cloud_access_enable")
    private Boolean cloudAccessEnable;

    @Field("validate_host")
    private String validateHost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return AesUtil.decryptString(this.deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = AesUtil.encryptString(deviceId);
    }

    public Boolean getRawDeviceId() {
        return rawDeviceId;
    }

    public void setRawDeviceId(Boolean rawDeviceId) {
        this.rawDeviceId = rawDeviceId;
    }

    public Boolean getCloudAccessEnable() {
        return cloudAccessEnable;
    }

    public void setCloudAccessEnable(Boolean cloudAccessEnable) {
        this.cloudAccessEnable = cloudAccessEnable;
    }

    public String getValidateHost() {
        return validateHost;
    }

    public void setValidateHost(String validateHost) {
        this.validateHost = validateHost;
    }
}

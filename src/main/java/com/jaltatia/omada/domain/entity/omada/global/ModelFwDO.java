/*
 * Maps one document of the "modelfw" collection, pairing a device model with the latest firmware
 * known for it: version, download URL, title, release log, type, MD5 and the last manual check
 * time. Records are told apart by compoundModel, which carries a unique index, and the encrypted
 * hardware and OEM ids and the locale are stored beside it. The nested DeviceCategory enum pairs
 * two constants with the int codes 0 and 1.
 */
package com.jaltatia.omada.domain.entity.omada.global;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "modelfw")
public class ModelFwDO {
    @Id
    private String id;

    /**
     * category is a plain Integer, so nothing here limits it to the codes DeviceCategory defines.
     * It is null when the stored document lacks the key.
     */
    @Field("category")
    private Integer category;

    /**
     * The unique index lets MongoDB reject a second document with the same compound_model, so once
     * the index exists there is at most one firmware record per value.
     */
    @Indexed(unique = true)
    @Field("compound_model")
    private String compoundModel;

    @Field("encrypted_hwId")
    private String encryptedHwId;

    @Field("encrypted_oemId")
    private String encryptedOemId;

    @Field("locale")
    private String locale;

    @Field("last_fw_ver")
    private String lastFwVer;

    @Field("fw_url")
    private String fwUrl;

    @Field("fw_title")
    private String fwTitle;

    @Field("fw_release_log")
    private String fwReleaseLog;

    @Field("fw_type")
    private Integer fwType;

    /**
     * The Java name fwMD5 differs from the stored key last_fw_md5. Spring Data property queries
     * use fwMD5, while raw queries must use last_fw_md5.
     */
    @Field("last_fw_md5")
    private String fwMD5;

    /**
     * Primitive long, so a document without manual_check_time loads as 0, not null.
     */
    @Field("manual_check_time")
    private long manualCheckTime;

    @Override
    public String toString() {
        StringBuilder modelInfo = new StringBuilder();
        modelInfo.append("ModelInfo [");
        appendMember(modelInfo, "compoundModel", this.compoundModel, false);
        appendMember(modelInfo, "encryptedHwId", this.encryptedHwId, false);
        appendMember(modelInfo, "encryptedOemId", this.encryptedOemId, true);
        modelInfo.append("]");
        return modelInfo.toString();
    }

    /**
     * Writes "name=value" and then ", " unless last is true. toString passes true only for the
     * final member, so no separator is left before "]".
     */
    private void appendMember(StringBuilder modelInfo, String name, String value, boolean last) {
        modelInfo.append(name);
        modelInfo.append("=");
        modelInfo.append(value);
        if (!last) {
            modelInfo.append(", ");
        }
    }

    public String getId() {
        return id;
    }

    public Integer getCategory() {
        return category;
    }

    public String getCompoundModel() {
        return compoundModel;
    }

    public String getEncryptedHwId() {
        return encryptedHwId;
    }

    public String getEncryptedOemId() {
        return encryptedOemId;
    }

    public String getLocale() {
        return locale;
    }

    public String getLastFwVer() {
        return lastFwVer;
    }

    public String getFwUrl() {
        return fwUrl;
    }

    public String getFwTitle() {
        return fwTitle;
    }

    public String getFwReleaseLog() {
        return fwReleaseLog;
    }

    public Integer getFwType() {
        return fwType;
    }

    public String getFwMD5() {
        return fwMD5;
    }

    public long getManualCheckTime() {
        return manualCheckTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCompoundModel(String compoundModel) {
        this.compoundModel = compoundModel;
    }

    public void setEncryptedHwId(String encryptedHwId) {
        this.encryptedHwId = encryptedHwId;
    }

    public void setEncryptedOemId(String encryptedOemId) {
        this.encryptedOemId = encryptedOemId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLastFwVer(String lastFwVer) {
        this.lastFwVer = lastFwVer;
    }

    public void setFwUrl(String fwUrl) {
        this.fwUrl = fwUrl;
    }

    public void setFwTitle(String fwTitle) {
        this.fwTitle = fwTitle;
    }

    public void setFwReleaseLog(String fwReleaseLog) {
        this.fwReleaseLog = fwReleaseLog;
    }

    public void setFwType(Integer fwType) {
        this.fwType = fwType;
    }

    public void setFwMD5(String fwMD5) {
        this.fwMD5 = fwMD5;
    }

    public void setManualCheckTime(long manualCheckTime) {
        this.manualCheckTime = manualCheckTime;
    }

    public enum DeviceCategory {

        DEVICE(0),
        HARDWARE_CONTROLLER(1);

        private int category;

        private DeviceCategory(int category) {
            this.category = category;
        }

        public int getCategory() {
            return category;
        }
    }
}

/*
 * Maps one document of the "vpncertificate" collection, linking a record id to a stored file by
 * file id and name, with a temp flag and an expire time. toString lists all five fields.
 */
package com.jaltatia.omada.domain.entity.omada.global;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "vpncertificate")
public class VpnCertificateDO {

    @Id
    private String id;

    /**
     * Non-unique index, so lookups by file_id can use it while several documents may still share
     * one value.
     */
    @Indexed
    @Field("file_id")
    private String fileId;

    @Field("file_name")
    private String fileName;

    /**
     * A missing key reads as null, and unboxing that to boolean throws a NullPointerException.
     */
    @Field("temp")
    private Boolean temp;

    @Field("expire_time")
    private Long expireTime;


    public String getId() {
        return id;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getTemp() {
        return temp;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTemp(Boolean temp) {
        this.temp = temp;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return "VpnCertificateDO(id=" + this.getId() + ", fileId=" + this.getFileId() + ", fileName=" + this.getFileName() + ", temp=" + this.getTemp() + ", expireTime=" + this.getExpireTime() + ")";
    }
}

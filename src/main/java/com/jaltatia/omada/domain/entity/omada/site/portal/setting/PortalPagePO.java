/*
 * Maps one portal page file record in the portalpage collection: its document id, an indexed file
 * id, file name, a temp flag and an expire time. Plain accessors copy values in and out, and
 * toString prints each field.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "portalpage")
public class PortalPagePO {
    /**
     * Maps to the document's _id, which is the value a DBRef from OldPortalSettingPO points to.
     */
    @Id
    private String id;
    @Field("file_id")
    @Indexed
    private String fileId;
    @Field("file_name")
    private String fileName;
    @Field("temp")
    private Boolean temp;
    @Field("expire_time")
    private Long expireTime;


    /**
     * getter and setter
     *
     */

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
        // Each value is concatenated through its getter, so a null field prints as null.
        return "PortalPagePO(id=" + this.getId() + ", fileId=" + this.getFileId() + ", fileName=" + this.getFileName() + ", temp=" + this.getTemp() + ", expireTime=" + this.getExpireTime() + ")";
    }
}

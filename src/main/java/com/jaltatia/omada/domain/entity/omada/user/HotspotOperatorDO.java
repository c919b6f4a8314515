/*
 * Maps one hotspot operator document in the hotspotoperator collection. The document holds a name
 * under a unique index, a note, a creation time, the last visited site and a list of site keys.
 * The password goes through AesUtil on both sides: the setter encrypts before storing and the
 * getter decrypts on each read. Callers therefore work with plain text while the field holds the
 * encrypted form. All other accessors read and write the raw fields unchanged.
 */
package com.jaltatia.omada.domain.entity.omada.user;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "hotspotoperator")
public class HotspotOperatorDO {
    @Id
    private String id;

    /**
     * The index is declared unique, so once it is built MongoDB rejects a save that would give two
     * operator documents the same name.
     */
    @Indexed(unique = true)
    @Field(value = "name")
    private String name; //operator name

    @Field(value = "password")
    private String password; //operator password, stored encoded

    @Field(value = "note")
    private String note; //operator description

    @Field(value = "created_time")
    private Long createdTime;

    @Field(value = "last_site")
    private String lastSite; //last visited site

    @Field(value = "site_keys")
    private List<String> siteKeys; //sites of operator

    public HotspotOperatorDO() {
    }

    public String getPassword() {
        // Decrypts the stored value on every call, so repeated reads repeat the cipher work;
        // Spring Data maps the field itself, not this getter, when saving.
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    @Override
    public String toString() {
        // Reflection lists every field, so the output includes the password in its encrypted,
        // stored form.
        return ToStringBuilder.reflectionToString(this);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getLastSite() {
        return lastSite;
    }

    public List<String> getSiteKeys() {
        return siteKeys;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setLastSite(String lastSite) {
        this.lastSite = lastSite;
    }

    public void setSiteKeys(List<String> siteKeys) {
        this.siteKeys = siteKeys;
    }
}

/*
 * Maps a rate limit profile to the ratelimitprofile collection, with separate enable flags and
 * limit values for download and upload, and a marker for the default profile. It extends no base
 * entity, so unlike the DO classes beside it, it carries no inherited fields. Each flag and its
 * limit are independent fields, and nothing here stops a limit from being set while its flag is
 * false.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "ratelimitprofile")
public class RateLimitPO {
    @Id
    private String id;

    @Indexed
    @Field("site")
    private String site;

    @Field("name")
    private String name;

    @Field("down_limit_enable")
    private Boolean downLimitEnable;

    //整个profile的下载限制值
    @Field("down_limit")
    private Long downLimit;

    @Field("up_limit_enable")
    private Boolean upLimitEnable;

    //整个profile的上传限制值
    @Field("up_limit")
    private Long upLimit;

    @Field("default")
    private Boolean defaultProfile;

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public Boolean getDownLimitEnable() {
        return downLimitEnable;
    }

    public Long getDownLimit() {
        return downLimit;
    }

    public Boolean getUpLimitEnable() {
        return upLimitEnable;
    }

    public Long getUpLimit() {
        return upLimit;
    }

    public Boolean getDefaultProfile() {
        return defaultProfile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownLimitEnable(Boolean downLimitEnable) {
        this.downLimitEnable = downLimitEnable;
    }

    public void setDownLimit(Long downLimit) {
        this.downLimit = downLimit;
    }

    public void setUpLimitEnable(Boolean upLimitEnable) {
        this.upLimitEnable = upLimitEnable;
    }

    public void setUpLimit(Long upLimit) {
        this.upLimit = upLimit;
    }

    public void setDefaultProfile(Boolean defaultProfile) {
        this.defaultProfile = defaultProfile;
    }

    /**
     * Here super.toString() is Object's, so the output begins with the class name and a hex
     * identity hash rather than with base entity state.
     */
    @Override
    public String toString() {
        return "RateLimitPO(super=" + super.toString()
                + ", id=" + getId()
                + ", site=" + getSite()
                + ", name=" + getName()
                + ", downLimitEnable=" + getDownLimitEnable()
                + ", downLimit=" + getDownLimit()
                + ", upLimitEnable=" + getUpLimitEnable()
                + ", upLimit=" + getUpLimit()
                + ", defaultProfile=" + getDefaultProfile() + ")";
    }
}

/*
 * Exchanges a rate-limit profile with API clients. The constructor copies every field from a
 * RateLimitPO, the validation annotations state the rules for incoming bodies, and toString prints
 * each field. Id and the default flag are read-only for JSON, so they are written out in responses
 * but never taken from a request body.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * Profile VO of rate limit
 *
 */
public class RateLimitProfileVO {
    /**
     * READ_ONLY lets Jackson write id out but ignore it on input. Code sets it through the
     * constructor or setId instead.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String id;

    /**
     * NotNull together with Length 1..128 rejects both a missing name and an empty one. These
     * checks run only where bean validation is invoked on this object.
     */
    @NotNull(message = "Rate limit name should not be null")
    @Length(min = 1, max = 128, message = "Length of UserName is from 1 to 128.")
    private String name;

    private String site;

    @NotNull(message = "downLimitEnable should not be null")
    private Boolean downLimitEnable;

    /**
     * The bound is 10 * 1024 * 1024 = 10485760, matching the message. A null downLimit passes
     * Range, so the limit goes unchecked when absent; upLimit below follows the same rule.
     */
    @Range(min = 0, max = 10 * 1024 * 1024, message = "Value of limit is from 0 to 10485760 Kbps.")
    private Long downLimit;

    @NotNull(message = "upLimitEnable should not be null")
    private Boolean upLimitEnable;

    @Range(min = 0, max = 10 * 1024 * 1024, message = "Value of limit is from 0 to 10485760 Kbps.")
    private Long upLimit;

    /**
     * Filled from RateLimitPO.getDefaultProfile in the constructor. Because the accessors are
     * named getIsDefault and setIsDefault, the JSON property is isDefault.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private Boolean isDefault;

    public RateLimitProfileVO() {
    }

    /**
     * Copies each field straight from rateLimitPO with no null check, so passing null throws
     * NullPointerException at the first getter call.
     */
    public RateLimitProfileVO(RateLimitPO rateLimitPO) {
        this.id = rateLimitPO.getId();
        this.site = rateLimitPO.getSite();
        this.name = rateLimitPO.getName();
        this.downLimitEnable = rateLimitPO.getDownLimitEnable();
        this.downLimit = rateLimitPO.getDownLimit();
        this.upLimitEnable = rateLimitPO.getUpLimitEnable();
        this.upLimit = rateLimitPO.getUpLimit();
        this.isDefault = rateLimitPO.getDefaultProfile();
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getSite() {
        return this.site;
    }

    public Boolean getDownLimitEnable() {
        return this.downLimitEnable;
    }

    public Long getDownLimit() {
        return this.downLimit;
    }

    public Boolean getUpLimitEnable() {
        return this.upLimitEnable;
    }

    public Long getUpLimit() {
        return this.upLimit;
    }

    public Boolean getIsDefault() {
        return this.isDefault;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite(String site) {
        this.site = site;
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

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String toString() {
        return "RateLimitProfileVO(id=" + this.getId() + ", name=" + this.getName() + ", site=" + this.getSite() + ", downLimitEnable=" + this.getDownLimitEnable() + ", downLimit=" + this.getDownLimit() + ", upLimitEnable=" + this.getUpLimitEnable() + ", upLimit=" + this.getUpLimit() + ", isDefault=" + this.getIsDefault() + ")";
    }
}

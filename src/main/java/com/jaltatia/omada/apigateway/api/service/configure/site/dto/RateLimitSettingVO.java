/*
 * Holds a rate-limit setting: a profile reference by rateLimitId plus download and upload limits,
 * each with an enable flag and an integer type code. It has no validation annotations and no logic
 * beyond accessors and toString. Ranges and combinations of these values are not enforced here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

/**
 * Setting VO of rate limit
 *
 */
public class RateLimitSettingVO {
    private String rateLimitId;

    private Boolean downLimitEnable;
    /**
     * This is an Integer, unlike the Long limits of RateLimitProfileVO, so values moved between
     * the two need an explicit conversion. Integer caps the value at 2147483647.
     */
    private Integer downLimit;
    /**
     * Stored as a bare integer with no range rule, so any code value is accepted; upLimitType
     * behaves the same way for the upload direction.
     */
    private Integer downLimitType;

    private Boolean upLimitEnable;
    private Integer upLimit;
    private Integer upLimitType;

    public String getRateLimitId() {
        return this.rateLimitId;
    }

    public Boolean getDownLimitEnable() {
        return this.downLimitEnable;
    }

    public Integer getDownLimit() {
        return this.downLimit;
    }

    public Integer getDownLimitType() {
        return this.downLimitType;
    }

    public Boolean getUpLimitEnable() {
        return this.upLimitEnable;
    }

    public Integer getUpLimit() {
        return this.upLimit;
    }

    public Integer getUpLimitType() {
        return this.upLimitType;
    }

    public void setRateLimitId(String rateLimitId) {
        this.rateLimitId = rateLimitId;
    }

    public void setDownLimitEnable(Boolean downLimitEnable) {
        this.downLimitEnable = downLimitEnable;
    }

    public void setDownLimit(Integer downLimit) {
        this.downLimit = downLimit;
    }

    public void setDownLimitType(Integer downLimitType) {
        this.downLimitType = downLimitType;
    }

    public void setUpLimitEnable(Boolean upLimitEnable) {
        this.upLimitEnable = upLimitEnable;
    }

    public void setUpLimit(Integer upLimit) {
        this.upLimit = upLimit;
    }

    public void setUpLimitType(Integer upLimitType) {
        this.upLimitType = upLimitType;
    }

    public String toString() {
        return "RateLimitSettingVO(rateLimitId=" + this.getRateLimitId() + ", downLimitEnable=" + this.getDownLimitEnable() + ", downLimit=" + this.getDownLimit() + ", downLimitType=" + this.getDownLimitType() + ", upLimitEnable=" + this.getUpLimitEnable() + ", upLimit=" + this.getUpLimit() + ", upLimitType=" + this.getUpLimitType() + ")";
    }
}

/*
 * Holds one voucher record for a backup: its code, alias and length, who created it and when, its
 * type with quota and used count, duration, note, validity window and flag, and site. It also
 * holds the optional up, down and byte limits with their enable switches. Only the site and code
 * can be changed after construction.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class VoucherOverdue {
    private String id;
    private String code;
    private Integer codeLength;
    private String codeAlias;
    private Long createdTime;
    private String adminName;
    private Integer type;
    private Integer quota;
    private Integer used;
    private Long duration;
    private String note;
    private Long startTime;
    private Long endTime;
    /**
     * Every field is an object type, so each can be null when absent. Callers that unbox the
     * numbers or flags must handle that case.
     */
    private Boolean valid;
    private String site;
    private Boolean upLimitEnable;
    private Boolean downLimitEnable;
    private Boolean byteQuotaEnable;
    private Long upLimit;
    private Long downLimit;
    private Long byteQuota;
    private Boolean byteQuotaleft;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    @Override
    public String toString() {
        // Concatenation renders a null field as the text null. The three limit values are wrapped
        // in single quotes even though they are numbers: for example, an upLimit of 1024 prints as
        // upLimit='1024'. The string leaves out codeLength, the three enable flags and
        // byteQuotaleft.
        return "Voucher{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", codeAlias='" + codeAlias + '\'' +
                ", createdTime=" + createdTime +
                ", adminName='" + adminName + '\'' +
                ", type=" + type +
                ", quota=" + quota +
                ", used=" + used +
                ", duration=" + duration +
                ", note='" + note + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", valid=" + valid +
                ", site='" + site + '\'' +
                ", upLimit='" + upLimit + '\'' +
                ", downLimit='" + downLimit + '\'' +
                ", byteQuota='" + byteQuota + '\'' +
                '}';
    }

    public String getCodeAlias() {
        return codeAlias;
    }

    public Integer getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code and the site are the only fields with setters, so they are the only values a caller
     * can rewrite on a loaded voucher.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getAdminName() {
        return adminName;
    }

    public Long getDuration() {
        return duration;
    }

    public Integer getQuota() {
        return quota;
    }

    public Integer getUsed() {
        return used;
    }

    public String getNote() {
        return note;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Boolean getValid() {
        return valid;
    }

    public Long getUpLimit() {
        return upLimit;
    }

    public Long getDownLimit() {
        return downLimit;
    }

    public Long getByteQuota() {
        return byteQuota;
    }

    public Boolean getUpLimitEnable() {
        return upLimitEnable;
    }

    public Boolean getDownLimitEnable() {
        return downLimitEnable;
    }

    public Boolean getByteQuotaEnable() {
        return byteQuotaEnable;
    }

    public Boolean getByteQuotaleft() {
        return byteQuotaleft;
    }

    public Integer getCodeLength() {
        return codeLength;
    }
}

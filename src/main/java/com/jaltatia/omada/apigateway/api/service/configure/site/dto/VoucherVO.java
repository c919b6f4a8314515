/*
 * Holds voucher data, with generation parameters such as codeLength and amount next to per-voucher
 * state such as code, used, trafficUsed and validity times. When a validator runs, codeLength,
 * amount, type, maxUsers and trafficLimitEnable are required, and several numeric fields are
 * range-checked. fromVoucherDO builds an instance from a VoucherDO by copying matching properties
 * and then giving the copy its own portal list. portalNames is written to JSON but never read from
 * a request.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class VoucherVO {
    private String id;
    private String site;
    /**
     * Required; both bounds are inclusive, so 6 and 10 pass while 5 or 11 fail.
     */
    @NotNull
    @Range(min = 6, max = 10, message = "Value of code length is from 6 to 10.")
    private Integer codeLength;
    @NotNull
    @Range(min = 1, max = 500, message = "Value of amount is from 1 to 500.")
    private Integer amount;

    private String code;
    private Long createdTime;
    private String adminName;
    /**
     * Required but unbounded here, so any integer passes.
     */
    @NotNull
    private Integer type;
    @NotNull
    @Range(min = 1, max = 999, message = "Value of maxUsers is from 1 to 999.")
    private Integer maxUsers;
    private Integer used;
    private Long duration;
    @Length(max = 256, message = "Max length of description is 256 characters.")
    private String note;
    private Boolean downLimitEnable;
    /**
     * The upper bound is 10 * 1048576 = 10485760. It is checked whether downLimitEnable is true,
     * false or null, and a null downLimit passes.
     */
    @Range(min = 0, max = 10 * 1048576, message = "Value of limit is from 0 to 10485760 Kbps.")
    private Long downLimit;
    private Boolean upLimitEnable;
    /**
     * Same 0 to 10485760 bound as downLimit, independent of upLimitEnable.
     */
    @Range(min = 0, max = 10 * 1048576, message = "Value of limit is from 0 to 10485760 Kbps.")
    private Long upLimit;
    @NotNull
    private Boolean trafficLimitEnable;
    /**
     * Also bounded 0 to 10485760, so 0 is accepted by this constraint. trafficLimitEnable being
     * required does not make this value required.
     */
    @Range(min = 0, max = 10 * 1048576, message = "Value of limit is from 1 to 10485760 MB.")
    private Long trafficLimit;
    private Boolean trafficLeft;
    private Integer trafficLimitFrequency;
    private Long trafficUsed;
    private Long startTime;
    private Long endTime;
    private Boolean valid;
    private String rateLimitId;
    private List<String> portals;

    /**
     * Written to JSON responses but ignored when a request body is read, so a client cannot set
     * it.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private List<String> portalNames;

    /**
     * Returns null for a null input rather than an empty VoucherVO.
     */
    public static VoucherVO fromVoucherDO(VoucherDO voucherDO) {
        if (voucherDO == null) {
            return null;
        }

        VoucherVO vo = new VoucherVO();
        // Spring copies each readable VoucherDO property into the writable VoucherVO property of
        // the same name when the types are assignable; properties with no match keep their default
        // null.
        BeanUtils.copyProperties(voucherDO, vo);
        // When the source has portals, this replaces whatever was copied with a new ArrayList, so
        // later changes to the VO's list do not touch the DO's list. An empty or null source list
        // leaves the copied value in place.
        if (!CollectionUtils.isEmpty(voucherDO.getPortals())) {
            vo.setPortals(Lists.newArrayList(voucherDO.getPortals()));
        }
        return vo;
    }

    @Override
    public String toString() {
        // Lists every field through its getter, and portals and portalNames print through
        // List.toString.
        return "VoucherVO(id=" + this.getId() + ", site=" + this.getSite() + ", codeLength=" + this.getCodeLength() + ", amount=" + this.getAmount() + ", code=" + this.getCode() + ", createdTime=" + this.getCreatedTime() + ", adminName=" + this.getAdminName() + ", type=" + this.getType() + ", maxUsers=" + this.getMaxUsers() + ", used=" + this.getUsed() + ", duration=" + this.getDuration() + ", note=" + this.getNote() + ", downLimitEnable=" + this.getDownLimitEnable() + ", downLimit=" + this.getDownLimit() + ", upLimitEnable=" + this.getUpLimitEnable() + ", upLimit=" + this.getUpLimit() + ", trafficLimitEnable=" + this.getTrafficLimitEnable() + ", trafficLimit=" + this.getTrafficLimit() + ", trafficLeft=" + this.getTrafficLeft() + ", trafficLimitFrequency=" + this.getTrafficLimitFrequency() + ", trafficUsed=" + this.getTrafficUsed() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", valid=" + this.getValid() + ", rateLimitId=" + this.getRateLimitId() + ", portals=" + this.getPortals() + ", portalNames=" + this.getPortalNames() + ")";
    }

    public String getId() {
        return this.id;
    }

    public String getSite() {
        return this.site;
    }

    public Integer getCodeLength() {
        return this.codeLength;
    }

    public Integer getAmount() {
        return this.amount;
    }

    public String getCode() {
        return this.code;
    }

    public Long getCreatedTime() {
        return this.createdTime;
    }

    public String getAdminName() {
        return this.adminName;
    }

    public Integer getType() {
        return this.type;
    }

    public Integer getMaxUsers() {
        return this.maxUsers;
    }

    public Integer getUsed() {
        return this.used;
    }

    public Long getDuration() {
        return this.duration;
    }

    public String getNote() {
        return this.note;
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

    public Boolean getTrafficLimitEnable() {
        return this.trafficLimitEnable;
    }

    public Long getTrafficLimit() {
        return this.trafficLimit;
    }

    public Boolean getTrafficLeft() {
        return this.trafficLeft;
    }

    public Integer getTrafficLimitFrequency() {
        return this.trafficLimitFrequency;
    }

    public Long getTrafficUsed() {
        return this.trafficUsed;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public String getRateLimitId() {
        return this.rateLimitId;
    }

    public List<String> getPortals() {
        return this.portals;
    }

    public List<String> getPortalNames() {
        return this.portalNames;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public void setUsed(Integer used) {
        this.used = used;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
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

    public void setTrafficLimitEnable(Boolean trafficLimitEnable) {
        this.trafficLimitEnable = trafficLimitEnable;
    }

    public void setTrafficLimit(Long trafficLimit) {
        this.trafficLimit = trafficLimit;
    }

    public void setTrafficLeft(Boolean trafficLeft) {
        this.trafficLeft = trafficLeft;
    }

    public void setTrafficLimitFrequency(Integer trafficLimitFrequency) {
        this.trafficLimitFrequency = trafficLimitFrequency;
    }

    public void setTrafficUsed(Long trafficUsed) {
        this.trafficUsed = trafficUsed;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setRateLimitId(String rateLimitId) {
        this.rateLimitId = rateLimitId;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setPortals(List<String> portals) {
        this.portals = portals;
    }

    public void setPortalNames(List<String> portalNames) {
        this.portalNames = portalNames;
    }
}

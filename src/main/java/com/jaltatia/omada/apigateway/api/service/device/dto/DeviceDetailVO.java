/*
 * Defines an abstract bean of identity, model, firmware, status and license fields, with only
 * accessors and a Lombok toString, for subclasses to extend. It does not extend DeviceVO. Compared
 * with it, this class adds licenseId and initialUnbindingLimit and lacks the runtime figures and
 * the license-status text. Each field is set independently through its setter and starts null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import lombok.ToString;

@ToString
public abstract class DeviceDetailVO {
    private String type;
    private String mac;
    private String name;
    private String model;
    private String modelVersion;
    private String compoundModel;
    private String showModel;
    private String specialModel;
    private String firmwareVersion;
    private String version;
    private String hwVersion;
    /**
     * status and statusCategory are separate Integers; nothing here derives one from the other, so
     * each must be set.
     */
    private Integer status;
    private Integer statusCategory;
    private String site;
    private Integer compatible;
    private Boolean active;
    /**
     * Stored as a raw Integer, and no text form is derived here, unlike
     * DeviceVO.getLicenseStatusStr.
     */
    private Integer licenseStatus;
    /**
     * dueTime and dueTimeLeft are set independently; no code here computes the remaining time from
     * the due time.
     */
    private Long dueTime;
    private Long dueTimeLeft;
    private String licenseId;
    /**
     * Two limits are kept, the current one and the initial one, and nothing here compares or
     * bounds them.
     */
    private Integer licenseUnbindingLimit;
    private Integer initialUnbindingLimit;

    /**
     * No-arg constructor, callable only from subclasses because the class is abstract; it sets
     * nothing, so all fields start null.
     */
    public DeviceDetailVO() {
    }

    public String getType() {
        return this.type;
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
    }

    public String getModel() {
        return this.model;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getCompoundModel() {
        return this.compoundModel;
    }

    public String getShowModel() {
        return this.showModel;
    }

    public String getSpecialModel() {
        return this.specialModel;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getVersion() {
        return this.version;
    }

    public String getHwVersion() {
        return this.hwVersion;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getStatusCategory() {
        return this.statusCategory;
    }

    public String getSite() {
        return this.site;
    }

    public Integer getCompatible() {
        return this.compatible;
    }

    public Boolean getActive() {
        return this.active;
    }

    public Integer getLicenseStatus() {
        return this.licenseStatus;
    }

    public Long getDueTime() {
        return this.dueTime;
    }

    public Long getDueTimeLeft() {
        return this.dueTimeLeft;
    }

    public String getLicenseId() {
        return this.licenseId;
    }

    public Integer getLicenseUnbindingLimit() {
        return this.licenseUnbindingLimit;
    }

    public Integer getInitialUnbindingLimit() {
        return this.initialUnbindingLimit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setCompoundModel(String compoundModel) {
        this.compoundModel = compoundModel;
    }

    public void setShowModel(String showModel) {
        this.showModel = showModel;
    }

    public void setSpecialModel(String specialModel) {
        this.specialModel = specialModel;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusCategory(Integer statusCategory) {
        this.statusCategory = statusCategory;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setCompatible(Integer compatible) {
        this.compatible = compatible;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setLicenseStatus(Integer licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public void setDueTime(Long dueTime) {
        this.dueTime = dueTime;
    }

    public void setDueTimeLeft(Long dueTimeLeft) {
        this.dueTimeLeft = dueTimeLeft;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setLicenseUnbindingLimit(Integer licenseUnbindingLimit) {
        this.licenseUnbindingLimit = licenseUnbindingLimit;
    }

    public void setInitialUnbindingLimit(Integer initialUnbindingLimit) {
        this.initialUnbindingLimit = initialUnbindingLimit;
    }
}

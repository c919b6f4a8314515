/*
 * Forms the abstract base bean for device summaries, holding identity, model, network, status,
 * resource-use, traffic, location and license fields that subclasses such as ApVO and GatewayVO
 * inherit. Apart from plain accessors, the one derived value is getLicenseStatusStr. It maps the
 * numeric licenseStatus to a label through the nested LicenseNameEnum and falls back to "-".
 * Fields are independent, boxed and null until set, except needUpgrade and locateEnable, which
 * start false.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import java.util.Objects;

import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;

import lombok.ToString;

/**
 * Lombok builds toString from the declared fields only, so the derived license label is not part
 * of it.
 */
@ToString
public abstract class DeviceVO {
    private String type;
    private String mac;
    private String name;
    private String model;
    private String compoundModel;
    private String showModel;
    private String modelVersion;
    private String firmwareVersion;
    private String version;
    private String hwVersion;
    private String specialModel;
    private String ip;
    /**
     * uptime and uptimeLong are two forms set separately; nothing here converts between them or
     * keeps them in step.
     */
    private String uptime;
    private Long uptimeLong;
    /**
     * statusCategory and status are independent Integers; no code here derives one from the other.
     */
    private Integer statusCategory;
    private Integer status;
    private Integer adoptFailType;
    private Long lastSeen;
    /**
     * Defaults to false, so getNeedUpgrade returns false instead of null when no value was set;
     * setting null explicitly still stores null.
     */
    private Boolean needUpgrade = false;
    private Boolean fwDownload;
    private Integer cpuUtil;
    private Integer memUtil;
    private Long download;
    private Long upload;
    private String site;
    private LocationVO location;
    /**
     * ApVO overrides getClientNum and setClientNum with its own field, so for an ApVO those
     * accessors never touch this field and it stays null.
     */
    private Integer clientNum;
    private Integer compatible;
    /**
     * Also defaults to false, with the same null caveat as needUpgrade.
     */
    private Boolean locateEnable = false;
    private Boolean active;
    /**
     * Raw numeric license state; getLicenseStatusStr turns it into text.
     */
    private Integer licenseStatus;
    private Long dueTime;
    private Long dueTimeLeft;
    private Integer licenseUnbindingLimit;
    private String sn;

    /**
     * Returns "-" when licenseStatus is null, otherwise the label from LicenseNameEnum.getName,
     * which itself returns "-" for unknown codes: 3 gives "Activated" and 9 gives "-".
     */
    public String getLicenseStatusStr() {
        // The null check is needed because getName takes a primitive int, and unboxing a null
        // Integer would throw NullPointerException.
        if (licenseStatus == null) {
            return "-";
        }
        return LicenseNameEnum.getName(licenseStatus);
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

    public String getCompoundModel() {
        return this.compoundModel;
    }

    public String getShowModel() {
        return this.showModel;
    }

    public String getModelVersion() {
        return this.modelVersion;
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

    public String getSpecialModel() {
        return this.specialModel;
    }

    public String getIp() {
        return this.ip;
    }

    public String getUptime() {
        return this.uptime;
    }

    public Long getUptimeLong() {
        return this.uptimeLong;
    }

    public Integer getStatusCategory() {
        return this.statusCategory;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getAdoptFailType() {
        return this.adoptFailType;
    }

    public Long getLastSeen() {
        return this.lastSeen;
    }

    public Boolean getNeedUpgrade() {
        return this.needUpgrade;
    }

    public Boolean getFwDownload() {
        return this.fwDownload;
    }

    public Integer getCpuUtil() {
        return this.cpuUtil;
    }

    public Integer getMemUtil() {
        return this.memUtil;
    }

    public Long getDownload() {
        return this.download;
    }

    public Long getUpload() {
        return this.upload;
    }

    public String getSite() {
        return this.site;
    }

    public LocationVO getLocation() {
        return this.location;
    }

    public Integer getClientNum() {
        return this.clientNum;
    }

    public Integer getCompatible() {
        return this.compatible;
    }

    public Boolean getLocateEnable() {
        return this.locateEnable;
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

    public Integer getLicenseUnbindingLimit() {
        return this.licenseUnbindingLimit;
    }

    public String getSn() {
        return this.sn;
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

    public void setCompoundModel(String compoundModel) {
        this.compoundModel = compoundModel;
    }

    public void setShowModel(String showModel) {
        this.showModel = showModel;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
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

    public void setSpecialModel(String specialModel) {
        this.specialModel = specialModel;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUptimeLong(Long uptimeLong) {
        this.uptimeLong = uptimeLong;
    }

    public void setStatusCategory(Integer statusCategory) {
        this.statusCategory = statusCategory;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAdoptFailType(Integer adoptFailType) {
        this.adoptFailType = adoptFailType;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setNeedUpgrade(Boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setFwDownload(Boolean fwDownload) {
        this.fwDownload = fwDownload;
    }

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public void setUpload(Long upload) {
        this.upload = upload;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setLocation(LocationVO location) {
        this.location = location;
    }

    public void setClientNum(Integer clientNum) {
        this.clientNum = clientNum;
    }

    public void setCompatible(Integer compatible) {
        this.compatible = compatible;
    }

    public void setLocateEnable(Boolean locateEnable) {
        this.locateEnable = locateEnable;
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

    public void setLicenseUnbindingLimit(Integer licenseUnbindingLimit) {
        this.licenseUnbindingLimit = licenseUnbindingLimit;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Package-private nested enum that maps the numeric license codes 0 to 3 to display labels;
     * the codes are distinct, so at most one constant matches.
     */
    enum LicenseNameEnum {
        UNACTIVE("Unactivated", 0),
        UNBIND("Unbound", 1),
        EXPIRED("Expired", 2),
        ACTIVE("Activated", 3);

        private String name;
        /**
         * value is the code that getName matches. The label sits in the private field name, which
         * is separate from the enum's built-in name() method; that method still returns the
         * constant identifier, such as UNACTIVE.
         */
        public int value;

        private LicenseNameEnum(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Scans the constants in declaration order and returns the first whose value equals the
         * argument; Objects.equals boxes both ints, so this is plain value equality. For 2 the
         * third constant matches and "Expired" is returned, while a value outside 0 to 3 falls
         * through to "-".
         */
        public static String getName(int value) {
            for (LicenseNameEnum lne : LicenseNameEnum.values()) {
                if (Objects.equals(lne.value, value)) {
                    return lne.name;
                }
            }
            return "-";
        }
    }
}

/*
 * Holds the monitored state of one managed device as mutable fields: identity, model and firmware
 * strings, address, status codes, usage figures, site, location and client count. The mac-only
 * constructor leaves type null, while the type-and-mac constructor is the one ApWO, GatewayWO and
 * SwitchWO call to fix their type. Every other field starts null and is filled through setters,
 * and no setter checks its argument. toString reads each field through its getter, so a subclass
 * that overrides a getter, as ApWO does for getClientNum, changes what is printed here.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;

public class DeviceWO {
    private Integer operation;

    private String id;

    /**
     * Unlike every other field it is protected, so subclasses can read or write it without the
     * accessors; setType below can also change it after construction.
     */
    protected String type;

    /**
     * The mac is the only field both constructors set, but setMac can still replace or clear it.
     */
    private String mac;

    private String name;

    private String model;
    private String modelVersion;
    private String firmwareVersion;
    private String compoundModel;

    private String showModel;


    private String specialModel;

    private String version;
    private String ip;

    private String uptime;

    /**
     * The status codes are plain Integers; this class defines none of their values and checks no
     * range.
     */
    private Integer status;

    private Integer statusCategory;

    private Integer adoptFailType;

    /**
     * lastSeen, download and upload are Long while the other numeric fields are Integer; the units
     * of none of them are fixed in this class.
     */
    private Long lastSeen;

    /**
     * needUpgrade, fwDownload and the other Boolean fields are boxed, so besides true and false
     * they are null when never set.
     */
    private Boolean needUpgrade;

    private Boolean fwDownload;
    private Integer cpuUtil;
    private Integer memUtil;

    private Long download;
    private Long upload;

    private String site;

    private LocationVO location;

    /**
     * On an ApWO this field is never touched, because ApWO overrides getClientNum and setClientNum
     * to use its own field; it is used for DeviceWO itself and for subclasses that keep the
     * inherited accessors.
     */
    private Integer clientNum;

    private Integer compatible;


    private Boolean locateEnable;

    private Boolean active;

    /**
     * Leaves type null until setType is called.
     */
    public DeviceWO(String mac) {
        this.mac = mac;
    }

    /**
     * Used by each subclass shown here to pass its DeviceTypeEnum value together with the mac.
     */
    public DeviceWO(String type, String mac) {
        this.type = type;
        this.mac = mac;
    }

    public Integer getOperation() {
        return operation;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getCompoundModel() {
        return compoundModel;
    }

    public String getShowModel() {
        return showModel;
    }

    public String getSpecialModel() {
        return specialModel;
    }

    public String getVersion() {
        return version;
    }

    public String getIp() {
        return ip;
    }

    public String getUptime() {
        return uptime;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getStatusCategory() {
        return statusCategory;
    }

    public Integer getAdoptFailType() {
        return adoptFailType;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public Boolean getNeedUpgrade() {
        return needUpgrade;
    }

    public Boolean getFwDownload() {
        return fwDownload;
    }

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
    }

    public Long getDownload() {
        return download;
    }

    public Long getUpload() {
        return upload;
    }

    public String getSite() {
        return site;
    }

    public LocationVO getLocation() {
        return location;
    }

    /**
     * Overridden in ApWO, so calls from toString below, and from any code holding a DeviceWO
     * reference, reach the override on AP instances.
     */
    public Integer getClientNum() {
        return clientNum;
    }

    public Integer getCompatible() {
        return compatible;
    }

    public Boolean getLocateEnable() {
        return locateEnable;
    }

    public Boolean getActive() {
        return active;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Can overwrite the type a subclass constructor set, so the type string and the runtime class
     * may disagree afterwards.
     */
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

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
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

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusCategory(Integer statusCategory) {
        this.statusCategory = statusCategory;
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

    /**
     * Unset fields print as null, location prints through LocationVO.toString when set, and each
     * subclass wraps this whole string in its own prefix.
     */
    @Override
    public String toString() {
        return "DeviceWO(operation=" + this.getOperation() + ", id=" + this.getId() + ", type=" + this.getType() + ", mac=" + this.getMac() + ", name=" + this.getName() + ", model=" + this.getModel() + ", modelVersion=" + this.getModelVersion() + ", firmwareVersion=" + this.getFirmwareVersion() + ", compoundModel=" + this.getCompoundModel() + ", showModel=" + this.getShowModel() + ", specialModel=" + this.getSpecialModel() + ", version=" + this.getVersion() + ", ip=" + this.getIp() + ", uptime=" + this.getUptime() + ", status=" + this.getStatus() + ", statusCategory=" + this.getStatusCategory() + ", adoptFailType=" + this.getAdoptFailType() + ", lastSeen=" + this.getLastSeen() + ", needUpgrade=" + this.getNeedUpgrade() + ", fwDownload=" + this.getFwDownload() + ", cpuUtil=" + this.getCpuUtil() + ", memUtil=" + this.getMemUtil() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", site=" + this.getSite() + ", location=" + this.getLocation() + ", clientNum=" + this.getClientNum() + ", compatible=" + this.getCompatible() + ", locateEnable=" + this.getLocateEnable() + ", active=" + this.getActive() + ")";
    }
}

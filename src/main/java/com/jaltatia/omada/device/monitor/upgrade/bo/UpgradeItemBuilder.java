/*
 * Collects UpgradeItem fields through chained setters, each of which stores its argument and
 * returns the same builder. build() passes the fields in order to the package-private all-args
 * constructor of UpgradeItem. Any field that was never set is passed as null, so build() fills in
 * no defaults. The builder keeps references, not copies: the built item shares the map and byte
 * array given here, and several items built from one builder share them too.
 */
package com.jaltatia.omada.device.monitor.upgrade.bo;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class UpgradeItemBuilder {
    private String upgradeId;
    private String fileId;
    private String site;
    private ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap;
    private Integer totalNum;
    private String model;
    private Long startTime;
    private String operator;
    private String role;
    private Boolean single;
    private Boolean online;
    private UpgradeProgressStatus progressStatus;
    private Integer fileCompleteNum;
    private Integer upgradeCompleteNum;
    private String sendingFileDevice;
    private Long endTime;
    private byte[] fileContent;

    /**
     * Package-private, so code outside the package gets builders only from UpgradeItem.builder().
     */
    UpgradeItemBuilder() {
    }

    public UpgradeItemBuilder upgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
        return this;
    }

    public UpgradeItemBuilder fileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public UpgradeItemBuilder site(String site) {
        this.site = site;
        return this;
    }

    /**
     * The map is stored as given, so the built item and any other holder of this map see the same
     * entries.
     */
    public UpgradeItemBuilder deviceMap(ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap) {
        this.deviceMap = deviceMap;
        return this;
    }

    public UpgradeItemBuilder totalNum(Integer totalNum) {
        this.totalNum = totalNum;
        return this;
    }

    public UpgradeItemBuilder model(String model) {
        this.model = model;
        return this;
    }

    public UpgradeItemBuilder startTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public UpgradeItemBuilder operator(String operator) {
        this.operator = operator;
        return this;
    }

    public UpgradeItemBuilder role(String role) {
        this.role = role;
        return this;
    }

    public UpgradeItemBuilder single(Boolean single) {
        this.single = single;
        return this;
    }

    public UpgradeItemBuilder online(Boolean online) {
        this.online = online;
        return this;
    }

    public UpgradeItemBuilder progressStatus(UpgradeProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
        return this;
    }

    public UpgradeItemBuilder fileCompleteNum(Integer fileCompleteNum) {
        this.fileCompleteNum = fileCompleteNum;
        return this;
    }

    public UpgradeItemBuilder upgradeCompleteNum(Integer upgradeCompleteNum) {
        this.upgradeCompleteNum = upgradeCompleteNum;
        return this;
    }

    public UpgradeItemBuilder sendingFileDevice(String sendingFileDevice) {
        this.sendingFileDevice = sendingFileDevice;
        return this;
    }

    public UpgradeItemBuilder endTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * The array is not copied, so later writes to it change the bytes that the built item holds.
     */
    public UpgradeItemBuilder fileContent(byte[] fileContent) {
        this.fileContent = fileContent;
        return this;
    }

    /**
     * The argument order must match the field declaration order of UpgradeItem, because the
     * all-args constructor takes fields in that order. Swapping two fields of the same type, such
     * as single and online, would still compile but would store each value in the other field.
     */
    public UpgradeItem build() {
        return new UpgradeItem(upgradeId, fileId, site, deviceMap, totalNum, model, startTime, operator, role, single, online, progressStatus, fileCompleteNum, upgradeCompleteNum, sendingFileDevice, endTime, fileContent);
    }

    /**
     * The label prints as UpgradeItem.UpgradeItemBuilder(...), and the whole file content goes
     * through Arrays.toString, so logging a builder that holds a firmware image prints every byte.
     */
    public String toString() {
        return "UpgradeItem.UpgradeItemBuilder(upgradeId=" + this.upgradeId + ", fileId=" + this.fileId + ", site=" + this.site + ", deviceMap=" + this.deviceMap + ", totalNum=" + this.totalNum + ", model=" + this.model + ", startTime=" + this.startTime + ", operator=" + this.operator + ", role=" + this.role + ", single=" + this.single + ", online=" + this.online + ", progressStatus=" + this.progressStatus + ", fileCompleteNum=" + this.fileCompleteNum + ", upgradeCompleteNum=" + this.upgradeCompleteNum + ", sendingFileDevice=" + this.sendingFileDevice + ", endTime=" + this.endTime + ", fileContent=" + Arrays.toString(this.fileContent) + ")";
    }
}

/*
 * Describes the state of one upgrade run, identified by upgradeId: site, a single flag, a progress
 * status, counts for the whole run, the device currently receiving a file, file, model and
 * operator data, start and end times, and a list of per-device UpgradeInfoWO results. Only the
 * default constructor exists, so every field starts null and is filled through setters. The class
 * relates none of its fields to each other, so nothing here keeps the completed counts within
 * totalNum or the result list the same size as totalNum.
 */
package com.jaltatia.omada.device.monitor.wo;

import java.util.List;

/**
 * @description: 升级进度推送
 */
public class UpgradeProgressWO {

    private String upgradeId;

    private String site;

    private Boolean single;

    private Integer progressStatus;

    /**
     * totalNum, fileCompleteNum and upgradeCompleteNum are independent boxed Integers; for example
     * totalNum 3 with fileCompleteNum 5 is accepted without error.
     */
    private Integer totalNum;

    private Integer fileCompleteNum;

    private Integer upgradeCompleteNum;

    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes to that list
     * show up here and in toString.
     */
    private List<UpgradeInfoWO> deviceResult;

    private String sendingFileDevice;

    private String fileId;

    private String model;

    /**
     * startTime and endTime are Long values whose unit is not fixed here; endTime stays null until
     * its setter runs.
     */
    private Long startTime;

    private String opertor;

    private Long endTime;

    public String getUpgradeId() {
        return upgradeId;
    }

    public String getSite() {
        return site;
    }

    public Boolean getSingle() {
        return single;
    }


    public Integer getProgressStatus() {
        return progressStatus;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public Integer getFileCompleteNum() {
        return fileCompleteNum;
    }

    public Integer getUpgradeCompleteNum() {
        return upgradeCompleteNum;
    }

    public List<UpgradeInfoWO> getDeviceResult() {
        return deviceResult;
    }

    public String getSendingFileDevice() {
        return sendingFileDevice;
    }

    public String getFileId() {
        return fileId;
    }

    public String getModel() {
        return model;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getOpertor() {
        return opertor;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setUpgradeId(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSingle(Boolean single) {
        this.single = single;
    }


    public void setProgressStatus(Integer progressStatus) {
        this.progressStatus = progressStatus;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public void setFileCompleteNum(Integer fileCompleteNum) {
        this.fileCompleteNum = fileCompleteNum;
    }

    public void setUpgradeCompleteNum(Integer upgradeCompleteNum) {
        this.upgradeCompleteNum = upgradeCompleteNum;
    }

    public void setDeviceResult(List<UpgradeInfoWO> deviceResult) {
        this.deviceResult = deviceResult;
    }

    public void setSendingFileDevice(String sendingFileDevice) {
        this.sendingFileDevice = sendingFileDevice;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setOpertor(String opertor) {
        this.opertor = opertor;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * deviceResult prints through List.toString, which in turn calls UpgradeInfoWO.toString for
     * each entry.
     */
    @Override
    public String toString() {
        return "UpgradeProgressWO(upgradeId=" + getUpgradeId() + ", site=" + getSite() + ", single=" + getSingle() + ", progressStatus=" + getProgressStatus() + ", totalNum=" + getTotalNum() + ", fileCompleteNum=" + getFileCompleteNum() + ", upgradeCompleteNum=" + getUpgradeCompleteNum() + ", deviceResult=" + getDeviceResult() + ", sendingFileDevice=" + getSendingFileDevice() + ", fileId=" + getFileId() + ", model=" + getModel() + ", startTime=" + getStartTime() + ", opertor=" + getOpertor() + ", endTime=" + getEndTime() + ")";
    }
}

/*
 * Presents the progress of an upgrade run. transBOToVO builds it from an UpgradeItem by copying
 * same-named properties with Spring BeanUtils, then overwrites progressStatus with the code of the
 * status object held by the item. Before any copy the three counters read 0, not null, and
 * deviceResult holds per-device UpgradeInfoVO entries.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeItem;

import java.util.List;

import org.springframework.beans.BeanUtils;

public class UpgradeProcessVO {
    /**
     * Holds the numeric code rather than the status object; BeanUtils skips properties whose types
     * are not assignable, so the code is set explicitly after the copy.
     */
    private Integer progressStatus;
    /**
     * These zero defaults hold only until copyProperties writes the same-named values, which may
     * be null when the item's values are null.
     */
    private Integer totalNum = 0;
    private Integer fileCompleteNum = 0;
    private Integer upgradeCompleteNum = 0;
    private String sendingFileDevice;
    private List<UpgradeInfoVO> deviceResult;

    public static UpgradeProcessVO transBOToVO(UpgradeItem upgradeItem) {
        // A null item yields null rather than an empty view.
        if (upgradeItem == null) return null;
        UpgradeProcessVO upgradeProcessVO = new UpgradeProcessVO();
        // Copies each readable property of the item onto a writable property of the same name and
        // compatible type here.
        BeanUtils.copyProperties(upgradeItem, upgradeProcessVO);
        // Runs after the copy so the code is what remains; the item's status must be non-null or
        // getCode throws a NullPointerException.
        upgradeProcessVO.setProgressStatus(upgradeItem.getProgressStatus().getCode());
        return upgradeProcessVO;
    }

    @Override
    public String toString() {
        return "UpgradeProcessVO(progressStatus=" + this.getProgressStatus() + ", totalNum=" + this.getTotalNum() + ", fileCompleteNum=" + this.getFileCompleteNum() + ", upgradeCompleteNum=" + this.getUpgradeCompleteNum() + ", sendingFileDevice=" + this.getSendingFileDevice() + ", deviceResult=" + this.getDeviceResult() + ")";
    }

    /**
     * @return the progressStatus
     */
    public Integer getProgressStatus() {
        return progressStatus;
    }

    /**
     * @return the totalNum
     */
    public Integer getTotalNum() {
        return totalNum;
    }

    /**
     * @return the fileCompleteNum
     */
    public Integer getFileCompleteNum() {
        return fileCompleteNum;
    }

    /**
     * @return the upgradeCompleteNum
     */
    public Integer getUpgradeCompleteNum() {
        return upgradeCompleteNum;
    }

    /**
     * @return the sendingFileDevice
     */
    public String getSendingFileDevice() {
        return sendingFileDevice;
    }

    /**
     * @return the deviceResult
     */
    public List<UpgradeInfoVO> getDeviceResult() {
        return deviceResult;
    }

    /**
     * @param progressStatus the progressStatus to set
     */
    public void setProgressStatus(Integer progressStatus) {
        this.progressStatus = progressStatus;
    }

    /**
     * @param totalNum the totalNum to set
     */
    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * @param fileCompleteNum the fileCompleteNum to set
     */
    public void setFileCompleteNum(Integer fileCompleteNum) {
        this.fileCompleteNum = fileCompleteNum;
    }

    /**
     * @param upgradeCompleteNum the upgradeCompleteNum to set
     */
    public void setUpgradeCompleteNum(Integer upgradeCompleteNum) {
        this.upgradeCompleteNum = upgradeCompleteNum;
    }

    /**
     * @param sendingFileDevice the sendingFileDevice to set
     */
    public void setSendingFileDevice(String sendingFileDevice) {
        this.sendingFileDevice = sendingFileDevice;
    }

    /**
     * @param deviceResult the deviceResult to set
     */
    public void setDeviceResult(List<UpgradeInfoVO> deviceResult) {
        this.deviceResult = deviceResult;
    }


}

/*
 * Holds an RSSI threshold switch and value for one radio of an AP.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ap rssi 信息
 */
public class RssiThresholdOverdue {
    /**
     * Leaves enable false, threshold and radioId 0, and apId null.
     */
    public RssiThresholdOverdue() {
    }

    /**
     * Sets only the switch and threshold; apId and radioId keep their defaults of null and 0.
     */
    public RssiThresholdOverdue(boolean enable, int threshold) {
        this.enable = enable;
        this.threshold = threshold;
    }

    /**
     * 是否开启rssi阈值
     */
    private boolean enable;

    /**
     * rssi阈值
     */
    private int threshold;

    /**
     * ap唯一id
     */
    private String apId;

    /**
     * 设备指定的射频
     */
    private int radioId;


    @Override
    public String toString() {
        // Reflection lists all four fields.
        return ToStringBuilder.reflectionToString(this);
    }


    public boolean isEnable() {
        return enable;
    }


    public int getThreshold() {
        return threshold;
    }


    public String getApId() {
        return apId;
    }


    public int getRadioId() {
        return radioId;
    }

}

/*
 * Holds one radio's settings for an AP: on/off, mode, channel width, channel, transmit power and
 * power level, and a channel limit flag, keyed by apId and radioId. The class has no constructor
 * or setters of its own, so a plain new instance has both flags false, radioId 0 and every
 * reference field null.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Radio信息类
 */
public class RadioOverdue {

    /**
     * 射频开关
     */
    private boolean radioEnable;

    /**
     * 射频模式
     */
    private String radioMode;

    /**
     * 信道宽度
     */
    private String channelWidth;

    /**
     * 频道
     */
    private String channel;


    /**
     * 发射功率
     */
    private Integer txPower;

    /**
     * 发射功率等级
     */
    private Integer txPowerLevel;

    /**
     * 指定频宽
     */
    private boolean channelLimitEnable;

    /**
     * ap id
     */
    private String apId;

    /**
     * 设备指定的射频
     */
    private int radioId;


    @Override
    public String toString() {
        // Reflection prints every field, so new fields appear in the output without changes here.
        return ToStringBuilder.reflectionToString(this);
    }

    public boolean isRadioEnable() {
        return radioEnable;
    }


    public String getRadioMode() {
        return radioMode;
    }


    public String getChannelWidth() {
        return channelWidth;
    }


    public String getChannel() {
        return channel;
    }


    public Integer getTxPower() {
        return txPower;
    }


    public Integer getTxPowerLevel() {
        return txPowerLevel;
    }


    public boolean isChannelLimitEnable() {
        return channelLimitEnable;
    }


    public String getApId() {
        return apId;
    }


    public int getRadioId() {
        return radioId;
    }

}

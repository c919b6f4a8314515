/*
 * Carries a radio's wireless readings: actual channel, max transmit rate, transmit power, region,
 * bandwidth, radio mode, and transmit, receive, interference and busy utilization. Only the first
 * three are set by a constructor; the rest stay null, so their Integer getters can return null.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 无线参数
 */
public class WirelessParamOverdue {

    /**
     * 实际信道
     */
    private String actualChannel;

    /**
     * 最大传输速率
     */
    private int maxTxRate;

    /**
     * 发射功率
     */
    private int txPower;

    /**
     * 地区编号
     */
    private Integer region;
    /**
     * 带宽
     */
    private String bandWidth;
    /**
     * 射频模式
     */

    private String rdMode;
    /**
     * 发送利用率
     */
    private Integer txUtil;

    /**
     * 接收利用率
     */
    private Integer rxUtil;

    /**
     * 干扰利用率
     */
    private Integer interUtil;

    /**
     * 信道繁忙利用率
     */
    private Integer busyUtil;


    /**
     * Leaves maxTxRate and txPower 0 and every other field null.
     */
    public WirelessParamOverdue() {
    }

    /**
     * Fills the three core readings; region, bandWidth, rdMode and the four utilization values
     * stay null.
     */
    public WirelessParamOverdue(String actualChannel, int maxTxRate, int txPower) {
        this.actualChannel = actualChannel;
        this.maxTxRate = maxTxRate;
        this.txPower = txPower;
    }

    @Override
    public String toString() {
        // Reflection prints every field, nulls included.
        return ToStringBuilder.reflectionToString(this);
    }


    public String getActualChannel() {
        return actualChannel;
    }


    public int getMaxTxRate() {
        return maxTxRate;
    }


    public int getTxPower() {
        return txPower;
    }


    public Integer getRegion() {
        return region;
    }


    public String getBandWidth() {
        return bandWidth;
    }


    public String getRdMode() {
        return rdMode;
    }


    public Integer getTxUtil() {
        return txUtil;
    }


    public Integer getRxUtil() {
        return rxUtil;
    }


    public Integer getInterUtil() {
        return interUtil;
    }


    public Integer getBusyUtil() {
        return busyUtil;
    }

}

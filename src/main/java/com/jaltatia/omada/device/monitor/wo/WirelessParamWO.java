/*
 * Holds three radio settings: the actual channel as a string, plus maxTxRate and txPower as boxed
 * Integers.
 */
package com.jaltatia.omada.device.monitor.wo;

/**
 * @description: 无线参数
 */
public class WirelessParamWO {
    /**
     * Can be null, as the constructor does not check it.
     */
    private String actualChannel;
    private Integer maxTxRate;
    private Integer txPower;

    /**
     * The int parameters are boxed on assignment, so both numbers are non-null after construction;
     * only the Integer setters below can later set them to null.
     */
    public WirelessParamWO(String actualChannel, int maxTxRate, int txPower) {
        this.actualChannel = actualChannel;
        this.maxTxRate = maxTxRate;
        this.txPower = txPower;
    }

    public String getActualChannel() {
        return actualChannel;
    }

    public Integer getMaxTxRate() {
        return maxTxRate;
    }

    public Integer getTxPower() {
        return txPower;
    }

    public void setActualChannel(String actualChannel) {
        this.actualChannel = actualChannel;
    }

    public void setMaxTxRate(Integer maxTxRate) {
        this.maxTxRate = maxTxRate;
    }

    public void setTxPower(Integer txPower) {
        this.txPower = txPower;
    }

    @Override
    public String toString() {
        return "WirelessParamWO(actualChannel=" + getActualChannel() + ", maxTxRate=" + getMaxTxRate() + ", txPower=" + getTxPower() + ")";
    }
}

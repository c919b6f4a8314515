/*
 * Holds one radio's reported parameters (channel, maximum transmit rate, transmit power, region,
 * bandwidth, mode) and four utilization figures. getChannelBusyUtil is the only method with logic:
 * it prefers a directly reported busy value and otherwise sums the transmit, receive and
 * interference parts, falling back to 0. Objects are filled either through the three-argument
 * constructor or through the setters.
 */
package com.jaltatia.omada.device.monitor.cache.inform.eap;

import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
public class WirelessParamBO {
    /**
     * Static logger shared by all instances; only getChannelBusyUtil writes to it, when the
     * utilization parts are missing.
     */
    private static final Logger log = LoggerFactory.getLogger(WirelessParamBO.class);

    /**
     * 当前信道频率
     * 5g and 2.4g
     */
    private String actualChannel;
    /**
     * The supported maximum rate of the wireless radio. Only valid if there are clients
     * RadioReportStat::txRate
     */
    private int maxTxRate;
    /**
     * Unit in dbm: Actual transmit power
     * RadioReportStat::txPower
     */
    private int txPower;
    /**
     * Boxed, unlike maxTxRate and txPower, so it stays null until setRegion is called; no unit or
     * value mapping is given for it here.
     */
    private Integer region;
    /**
     * Unit: MHz: 0: 20M 1: 40M 2: 80M 3: 160M 4: Auto (default)
     * RadioReportStat::bandWidth
     */
    private String bandWidth;
    /**
     * Actual mode: 0: 11a/b/g/n/ac (default) 1: 11a 2: 11b 3: 11g 4: 11ng 5: 11na 6: 11ac 7: 11ax
     * RadioReportStat::rdMode
     */
    private String rdMode;
    /**
     * RadioReportStat::txUtil
     */
    private Integer txUtil;
    /**
     * RadioReportStat::rxUtil
     */
    private Integer rxUtil;
    /**
     * RadioReportStat::interUtil
     */
    private Integer interUtil;
    /**
     * RadioReportStat::busyUtil
     */
    private Integer busyUtil;

    /**
     * Leaves every field at its default: null for the boxed and String fields, 0 for maxTxRate and
     * txPower.
     */
    public WirelessParamBO(){
    }

    /**
     * Sets only channel, rate and power; region, bandwidth, mode and all utilization fields stay
     * null, so getChannelBusyUtil returns 0 until they are set.
     */
    public WirelessParamBO(String actualChannel, int maxTxRate, int txPower) {
        this.actualChannel = actualChannel;
        this.maxTxRate = maxTxRate;
        this.txPower = txPower;
    }

    /**
     * Example: busyUtil null with txUtil 10, rxUtil 5 and interUtil 3 gives 18; busyUtil 40 gives
     * 40 whatever the other parts hold.
     */
    public int getChannelBusyUtil(){
        // A reported busyUtil wins even when the three parts are set and their sum differs from
        // it.
        if (busyUtil != null){
            return busyUtil;
        }
        // If any one part is null, no partial sum is returned, so a result of 0 can mean either an
        // idle channel or no data.
        if (txUtil == null || rxUtil == null || interUtil == null){
            log.debug("Radid busy util does not exist, return 0.");
            return 0;
        }
        // The parts are unboxed and added without clamping, so the result can exceed 100 if the
        // parts do.
        return txUtil + rxUtil + interUtil;
    }

    public String getActualChannel() {
        return actualChannel;
    }

    /**
     * Primitive field, so this returns 0 both when the rate was never set and when it was set to
     * 0.
     */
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

    public void setActualChannel(String actualChannel) {
        this.actualChannel = actualChannel;
    }

    public void setMaxTxRate(int maxTxRate) {
        this.maxTxRate = maxTxRate;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setBandWidth(String bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setRdMode(String rdMode) {
        this.rdMode = rdMode;
    }

    public void setTxUtil(Integer txUtil) {
        this.txUtil = txUtil;
    }

    public void setRxUtil(Integer rxUtil) {
        this.rxUtil = rxUtil;
    }

    public void setInterUtil(Integer interUtil) {
        this.interUtil = interUtil;
    }

    public void setBusyUtil(Integer busyUtil) {
        this.busyUtil = busyUtil;
    }
}

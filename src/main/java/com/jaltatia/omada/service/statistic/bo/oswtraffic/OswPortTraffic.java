/*
 * Holds one switch port's cumulative counters together with its current rx and tx rates; the
 * counters are bytes, packets, broadcast packets and multicast packets, each for rx and tx. One
 * package-private constructor takes counters from a port status and rates from a rate entry. The
 * other takes only a rate entry and carries the counters over from the port's previous snapshot.
 * OswStat builds these per port, and OswWinTraffic reads them to compute window counts. There are
 * getters but no setters, so an instance does not change after construction.
 */
package com.jaltatia.omada.service.statistic.bo.oswtraffic;

import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswPort;
import com.jaltatia.omada.device.message.manage.inform.osw.OswPortStatus;

import javax.annotation.Nullable;

import lombok.Getter;

@Getter
public class OswPortTraffic {

    private int port;
    private long rx;
    private long rxRate;
    private long rxPkts;
    private long rxBroadPkts;
    private long rxMultiPkts;

    private long tx;
    private long txRate;
    private long txPkts;
    private long txBroadPkts;
    private long txMultiPkts;

    /**
     * Returns true as soon as any of the eight counters exceeds the same counter of another; rates
     * are not compared. If every counter is equal or smaller, it returns false. another is
     * dereferenced, so it cannot be null.
     */
    public boolean isAnyCounterGreater(OswPortTraffic another) {

        if (this.rx > another.getRx()) {
            return true;
        }

        if (this.tx > another.getTx()) {
            return true;
        }

        if (this.rxPkts > another.getRxPkts()) {
            return true;
        }
        if (this.txPkts > another.getTxPkts()) {
            return true;
        }

        if (this.rxBroadPkts > another.getRxBroadPkts()) {
            return true;
        }
        if (this.txBroadPkts > another.getTxBroadPkts()) {
            return true;
        }

        if (this.rxMultiPkts > another.getRxMultiPkts()) {
            return true;
        }
        if (this.txMultiPkts > another.getTxMultiPkts()) {
            return true;
        }
        return false;
    }

    OswPortTraffic(OswPortStatus portStatus, @Nullable InformOswPort.OswPortRate portRate,
                   @Nullable OswPortTraffic oldPortTraffic) {

        // Immutable in portStatus
        this.port = portStatus.getPort();
        this.rx = LongMathUtil.orZero(portStatus.getRx());
        this.rxPkts = LongMathUtil.orZero(portStatus.getRxPkts());
        this.rxBroadPkts = LongMathUtil.orZero(portStatus.getRxBroadPkts());
        this.rxMultiPkts = LongMathUtil.orZero(portStatus.getRxMultiPkts());

        this.tx = LongMathUtil.orZero(portStatus.getTx());
        this.txPkts = LongMathUtil.orZero(portStatus.getTxPkts());
        this.txBroadPkts = LongMathUtil.orZero(portStatus.getTxBroadPkts());
        this.txMultiPkts = LongMathUtil.orZero(portStatus.getTxMultiPkts());

        // Rate from PortRate
        if (portRate != null) {
            this.rxRate = LongMathUtil.orZero(portRate.getRxRate());
            this.txRate = LongMathUtil.orZero(portRate.getTxRate());

        } else if (oldPortTraffic != null) {
            // incase no portRate, use oldPortTraffic rate
            this.rxRate = oldPortTraffic.getRxRate();
            this.txRate = oldPortTraffic.getTxRate();
        } else {
            this.rxRate = 0;
            this.txRate = 0;
        }
    }

    /**
     * Builds a snapshot for a port that appears only in the rate list: rates come from the entry
     * and counters from oldPortTraffic.
     */
    OswPortTraffic(InformOswPort.OswPortRate portRate, OswPortTraffic oldPortTraffic) {

        this.port = portRate.getPort();
        this.rxRate = LongMathUtil.orZero(portRate.getRxRate());
        this.txRate = LongMathUtil.orZero(portRate.getTxRate());

        // With no previous snapshot, every counter keeps its default of 0.
        if (oldPortTraffic == null) {
            return;
        }

        this.rx = oldPortTraffic.getRx();
        this.rxPkts = oldPortTraffic.getRxPkts();
        this.rxBroadPkts = oldPortTraffic.getRxBroadPkts();
        this.rxMultiPkts = oldPortTraffic.getRxMultiPkts();

        this.tx = oldPortTraffic.getTx();
        this.txPkts = oldPortTraffic.getTxPkts();
        this.txBroadPkts = oldPortTraffic.getTxBroadPkts();
        this.txMultiPkts = oldPortTraffic.getTxMultiPkts();
    }

    @Override
    public String toString() {
        return "ImmutableOswPortTraffic(port=" + getPort() + ", rx=" + getRx() + ", rxRate=" + getRxRate()
            + ", rxPkts=" + getRxPkts() + ", rxBroadPkts=" + getRxBroadPkts() + ", rxMultiPkts="
            + getRxMultiPkts() + ", tx=" + getTx() + ", txRate=" + getTxRate() + ", txPkts=" + getTxPkts()
            + ", txBroadPkts=" + getTxBroadPkts() + ", txMultiPkts=" + getTxMultiPkts() + ")";
    }

}

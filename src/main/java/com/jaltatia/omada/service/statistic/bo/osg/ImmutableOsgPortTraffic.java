/*
 * Captures one gateway port's cumulative receive and transmit byte and packet counters, along with
 * receive and transmit rates, from a device OsgPortTraffic report, converting each value to long.
 * ImmutableOsgStat.update builds one of these per reported port and stores it as that port's
 * latest total. ImmutableOsgWinTraffic then subtracts the previous snapshot's counters from it to
 * get a windowed amount. The rate fields are only carried and printed, never compared.
 */
package com.jaltatia.omada.service.statistic.bo.osg;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgPortTraffic;

@KeepClass
public class ImmutableOsgPortTraffic {
    private int                             port;
    private long                            rx;
    private long                            rxPkts;
    private long                            rxPktRate;
    private long                            rxRate;
    private long                            tx;
    private long                            txPkts;
    private long                            txPktRate;
    private long                            txRate;

    public ImmutableOsgPortTraffic(OsgPortTraffic traffic) {
        this.port           = traffic.getPort();
        this.rx             = LongMathUtil.toLong(traffic.getRx());
        this.rxPkts         = LongMathUtil.toLong(traffic.getRxPkts());
        this.rxPktRate      = LongMathUtil.toLong(traffic.getRxPktRate());
        this.rxRate         = LongMathUtil.toLong(traffic.getRxRate());
        this.tx             = LongMathUtil.toLong(traffic.getTx());
        this.txPkts         = LongMathUtil.toLong(traffic.getTxPkts());
        this.txPktRate      = LongMathUtil.toLong(traffic.getTxPktRate());
        this.txRate         = LongMathUtil.toLong(traffic.getTxRate());
    }

    /**
     * Reports whether any of the four counters (rx, tx, rxPkts, txPkts) went down between this
     * older snapshot and newTraffic, as happens when a counter restarts; for example, rx 5000
     * followed by 1200 returns true. Equal values count as no reset, and the rates are ignored.
     */
    public boolean isReset(ImmutableOsgPortTraffic newTraffic) {
        if(this.rx > newTraffic.getRx()) {
            return true;
        }

        if(this.tx > newTraffic.getTx()) {
            return true;
        }

        if(this.rxPkts > newTraffic.getRxPkts()) {
            return true;
        }

        if(this.txPkts > newTraffic.getTxPkts()) {
            return true;
        }
        return false;
    }

    public int getPort() {
        return port;
    }

    public long getRx() {
        return rx;
    }

    public long getRxPkts() {
        return rxPkts;
    }

    public long getRxPktRate() {
        return rxPktRate;
    }

    public long getRxRate() {
        return rxRate;
    }

    public long getTx() {
        return tx;
    }

    public long getTxPkts() {
        return txPkts;
    }

    public long getTxPktRate() {
        return txPktRate;
    }

    public long getTxRate() {
        return txRate;
    }

    @Override
    public String toString() {
        return "ImmutableOsgPortTraffic(port=" + this.getPort() + ", rx=" + this.getRx() + ", rxPkts=" + this.getRxPkts() + ", rxPktRate=" + this.getRxPktRate() + ", rxRate=" + this.getRxRate() + ", tx=" + this.getTx() + ", txPkts=" + this.getTxPkts() + ", txPktRate=" + this.getTxPktRate() + ", txRate=" + this.getTxRate() + ")";
    }
}

/*
 * Computes a switch port's traffic accumulated over a window from two consecutive cumulative
 * snapshots. The constructor adds the new totals to the previous window counts. Unless the device
 * rebooted, it then subtracts the previous totals counter by counter, so each window counter grows
 * by the increase since the last report. A port with no previous totals starts every counter at
 * zero.
 */
package com.jaltatia.omada.service.statistic.bo.oswtraffic;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Getter
@Slf4j
public class OswWinTraffic {

    private int port;
    private long rx;
    private long rxPkts;
    private long rxBroadPkts;
    private long rxMultiPkts;

    private long tx;
    private long txPkts;
    private long txBroadPkts;
    private long txMultiPkts;

    /**
     * All-zero window, used when a port has totals but no earlier window.
     */
    public OswWinTraffic() {

    }

    OswWinTraffic(OswPortTraffic newTotalTraffic,
                  @Nullable OswPortTraffic oldTotalTraffic,
                  @Nullable OswWinTraffic oldWinTraffic, boolean deviceReboot) {

        this.port = newTotalTraffic.getPort();

        // old total traffic is null, winTraffic is 0
        if (oldTotalTraffic == null) {
            this.rx = 0;
            this.rxPkts = 0;
            this.rxBroadPkts = 0;
            this.rxMultiPkts = 0;

            this.tx = 0;
            this.txPkts = 0;
            this.txBroadPkts = 0;
            this.txMultiPkts = 0;
            return;
        }

        // A missing previous window counts as all zeros.
        if (oldWinTraffic == null) {
            oldWinTraffic = new OswWinTraffic();
        }

        // The start value is the new total plus the old window; the checks below turn it into the
        // old window plus the increase. Example: old window rx 500, old total 10,000 and new total
        // 10,300 give 10,800 minus 10,000, so 800.
        this.rx = newTotalTraffic.getRx() + oldWinTraffic.getRx();
        this.tx = newTotalTraffic.getTx() + oldWinTraffic.getTx();
        this.rxPkts = newTotalTraffic.getRxPkts() + oldWinTraffic.getRxPkts();
        this.txPkts = newTotalTraffic.getTxPkts() + oldWinTraffic.getTxPkts();
        this.rxBroadPkts = newTotalTraffic.getRxBroadPkts() + oldWinTraffic.getRxBroadPkts();
        this.txBroadPkts = newTotalTraffic.getTxBroadPkts() + oldWinTraffic.getTxBroadPkts();
        this.rxMultiPkts = newTotalTraffic.getRxMultiPkts() + oldWinTraffic.getRxMultiPkts();
        this.txMultiPkts = newTotalTraffic.getTxMultiPkts() + oldWinTraffic.getTxMultiPkts();

        // On a reboot, the whole new total is added to the window, as if the counters had started
        // again from zero.
        if (deviceReboot) {

            log.debug("switch restarted, directly return after adding newTotalTraffic "
                + "and oldWinTraffic,newTotalTraffic: {}, oldTotalTraffic :{}, oldWinTraffic: {},",
                newTotalTraffic, oldTotalTraffic, oldWinTraffic);
            return;
        }

        // newTotalTraffic and oldTotalTraffic not on sync
        // if value not be increased, means new packet is not update ,
        // should not count into window
        if (newTotalTraffic.getRx() >= oldTotalTraffic.getRx()) {
            this.rx -= oldTotalTraffic.getRx();
        }
        if (newTotalTraffic.getTx() >= oldTotalTraffic.getTx()) {
            this.tx -= oldTotalTraffic.getTx();
        }
        if (newTotalTraffic.getRxPkts() >= oldTotalTraffic.getRxPkts()) {
            this.rxPkts -= oldTotalTraffic.getRxPkts();
        }
        if (newTotalTraffic.getTxPkts() >= oldTotalTraffic.getTxPkts()) {
            this.txPkts -= oldTotalTraffic.getTxPkts();
        }
        if (newTotalTraffic.getRxBroadPkts() >= oldTotalTraffic.getRxBroadPkts()) {
            this.rxBroadPkts -= oldTotalTraffic.getRxBroadPkts();
        }
        if (newTotalTraffic.getTxBroadPkts() >= oldTotalTraffic.getTxBroadPkts()) {
            this.txBroadPkts -= oldTotalTraffic.getTxBroadPkts();
        }
        if (newTotalTraffic.getRxMultiPkts() >= oldTotalTraffic.getRxMultiPkts()) {
            this.rxMultiPkts -= oldTotalTraffic.getRxMultiPkts();
        }
        if (newTotalTraffic.getTxMultiPkts() >= oldTotalTraffic.getTxMultiPkts()) {
            this.txMultiPkts -= oldTotalTraffic.getTxMultiPkts();
        }
    }

    @Override
    public String toString() {
        return "ImmutableOswWinTraffic(port=" + getPort() + ", rx=" + getRx() + ", rxPkts=" + getRxPkts()
            + ", rxBroadPkts=" + getRxBroadPkts() + ", rxMultiPkts=" + getRxMultiPkts() + ", tx=" + getTx()
            + ", txPkts=" + getTxPkts() + ", txBroadPkts=" + getTxBroadPkts() + ", txMultiPkts="
            + getTxMultiPkts() + ")";
    }

}

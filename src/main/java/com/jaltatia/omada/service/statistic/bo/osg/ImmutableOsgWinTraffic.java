/*
 * Computes one port's windowed traffic: bytes and packets received and sent, accumulated across
 * reports as the change between consecutive cumulative totals. ImmutableOsgStat.update calls the
 * package-private constructor with the port's new total, its previous total, its previous window
 * and a reboot flag. The public no-argument constructor yields an all-zero window, used when no
 * window existed yet. Whenever a counter drops below its old total, the new total is added whole
 * instead of as a difference.
 */
package com.jaltatia.omada.service.statistic.bo.osg;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImmutableOsgWinTraffic {
    private static final Logger logger = LoggerFactory.getLogger(ImmutableOsgWinTraffic.class);
    private int                             port;
    private long                            rx;
    private long                            rxPkts;
    private long                            tx;
    private long                            txPkts;

    public ImmutableOsgWinTraffic() {}

    ImmutableOsgWinTraffic(ImmutableOsgPortTraffic newTotalTraffic, @Nullable ImmutableOsgPortTraffic oldTotalTraffic,
                           @Nullable ImmutableOsgWinTraffic oldWinTraffic, boolean rebooted) {
        this.port     = newTotalTraffic.getPort();
        // With no previous total there is no baseline, so the window starts at zero even if the
        // new totals are large.
        if (oldTotalTraffic == null) {
            this.rx       = 0;
            this.rxPkts   = 0;
            this.tx       = 0;
            this.txPkts   = 0;

            return;
        }

        if (oldWinTraffic == null) {
            oldWinTraffic = new ImmutableOsgWinTraffic();
        }
        // Each value first becomes the new total plus the old window, and the checks below
        // subtract the old total. Example: old window rx 100, old total 1000 and new total 1300
        // give 100 + 1300 - 1000 = 400.
        this.rx     = newTotalTraffic.getRx() + oldWinTraffic.getRx();
        this.tx     = newTotalTraffic.getTx() + oldWinTraffic.getTx();
        this.rxPkts = newTotalTraffic.getRxPkts() + oldWinTraffic.getRxPkts();
        this.txPkts = newTotalTraffic.getTxPkts() + oldWinTraffic.getTxPkts();

        // gateway restarted: keep the sum without subtracting the old total traffic
        if (rebooted) {
            // After a reboot the new total counts from the restart, so all of it is new traffic:
            // with an old window of 100 and a new total of 300, rx becomes 400.
            logger.debug("gateway restarted, directly return after adding newTotalTraffic and oldWinTraffic,newTotalTraffic: {}, oldTotalTraffic :{}, oldWinTraffic: {},",
                    newTotalTraffic, oldTotalTraffic, oldWinTraffic);
            return;
        }

        // handle rx overflow
        if (newTotalTraffic.getRx() >= oldTotalTraffic.getRx()) {
            this.rx -= oldTotalTraffic.getRx();
        } else {
            // When the counter shrank, for example from an old total of 1000 to a new total of 50,
            // the old total is not subtracted. rx stays at the old window plus 50, which treats
            // the new total as traffic since the counter restarted.
            logger.info("handle rx overflow: new totalRx is less than old totalRx, rx: {}, oldTraffic: {}, newTraffic: {}",
                    this.rx, oldTotalTraffic, newTotalTraffic);
        }

        // handle tx overflow
        if (newTotalTraffic.getTx() >= oldTotalTraffic.getTx()) {
            this.tx -= oldTotalTraffic.getTx();
        } else {
            logger.info("handle tx overflow, new totalTx is less than old totalTx, tx: {}, oldTraffic: {}, newTraffic: {}",
                    this.tx, oldTotalTraffic, newTotalTraffic);
        }

        // handle rxP overflow
        if (newTotalTraffic.getRxPkts() >= oldTotalTraffic.getRxPkts()) {
            this.rxPkts -= oldTotalTraffic.getRxPkts();
        } else {
            logger.info("handle rxP overflow, new totalRxPkts is less than old totalRxPkts, rxPkts: {}, oldTraffic: {}, newTraffic: {}",
                    this.rxPkts, oldTotalTraffic, newTotalTraffic);
        }

        // handle txP overflow
        if (newTotalTraffic.getTxPkts() >= oldTotalTraffic.getTxPkts()) {
            this.txPkts -= oldTotalTraffic.getTxPkts();
        } else {
            logger.info("handle txP overflow, new totalTxPkts is less than old totalTxPkts, rxPkts: {}, oldTraffic: {}, newTraffic: {}",
                    this.txPkts, oldTotalTraffic, newTotalTraffic);
        }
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

    public long getTx() {
        return tx;
    }

    public long getTxPkts() {
        return txPkts;
    }

    @Override
    public String toString() {
        return "ImmutableOsgWinTraffic(port=" + this.getPort() + ", rx=" + this.getRx() + ", rxPkts=" + this.getRxPkts() + ", tx=" + this.getTx() + ", txPkts=" + this.getTxPkts() + ")";
    }
}

package com.jaltatia.omada.device.monitor.cache.inform.eap;

import lombok.ToString;

/**
 * eap lan traffic
 */
@ToString
public class ApLanTrafficBO {
    /**
     * The number of packets received: Unit: number
     * LanStat::rxPkts
     */
    private Long rxPkts;
    /**
     * The number of packets sent: Unit: number
     * LanStat::txPkts
     */
    private Long txPkts;
    /**
     * The number of bytes Received: Unit: byte
     * LanStat::rx
     */
    private Long rx;
    /**
     * The number of bytes sending: Unit: byte
     * LanStat::tx
     */
    private Long tx;
    /**
     * The number of packages discarded(receive): Unit: number
     * LanStat::rxDrop
     */
    private Long rxDropPkts;
    /**
     * The number of packages discarded(send): Unit: number
     * LanStat::txDrop
     */
    private Long txDropPkts;
    /**
     * Error packet reception number: Unit: number
     * LanStat::rxErrPkts
     */
    private Long rxErrPkts;
    /**
     * Number of packets sent in error: Unit: number
     * LanStat::txErrPkts
     */
    private Long txErrPkts;
    /**
     * Network basic access rate. Unit:%
     * LanStat::netUtil
     */
    private Integer networkUtil;

    /**
     * All counters are boxed Longs and stay null until set, so check for null before unboxing or
     * summing them.
     */
    public Long getRxPkts() {
        return rxPkts;
    }

    public Long getTxPkts() {
        return txPkts;
    }

    /**
     * rx and tx count bytes, while the other counters count packets. Don't mix the two when
     * working out rates.
     */
    public Long getRx() {
        return rx;
    }

    public Long getTx() {
        return tx;
    }

    /**
     * The field names end in Pkts, but the report keys are rxDrop and txDrop. Keep that in mind
     * when mapping.
     */
    public Long getRxDropPkts() {
        return rxDropPkts;
    }

    public Long getTxDropPkts() {
        return txDropPkts;
    }

    public Long getRxErrPkts() {
        return rxErrPkts;
    }

    public Long getTxErrPkts() {
        return txErrPkts;
    }

    /**
     * This is a percentage, not a count. It is null when never set.
     */
    public Integer getNetworkUtil() {
        return networkUtil;
    }

    public void setRxPkts(Long rxPkts) {
        this.rxPkts = rxPkts;
    }

    public void setTxPkts(Long txPkts) {
        this.txPkts = txPkts;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    public void setRxDropPkts(Long rxDropPkts) {
        this.rxDropPkts = rxDropPkts;
    }

    public void setTxDropPkts(Long txDropPkts) {
        this.txDropPkts = txDropPkts;
    }

    public void setRxErrPkts(Long rxErrPkts) {
        this.rxErrPkts = rxErrPkts;
    }

    public void setTxErrPkts(Long txErrPkts) {
        this.txErrPkts = txErrPkts;
    }

    public void setNetworkUtil(Integer networkUtil) {
        this.networkUtil = networkUtil;
    }
}

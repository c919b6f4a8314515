/*
 * Holds per-radio traffic counters of an access point (bytes, packets, drops, retries, errors) as
 * an embedded MongoDB value, with short stored field names set through @Field. Instances are built
 * from raw values or copied from another instance, then statistic folds further samples into the
 * running totals one at a time. Each per-direction counter is added pairwise through
 * LongMathUtil.sum, while the combined drop and retry counts are rebuilt from the updated
 * directional totals rather than accumulated on their own.
 */
package com.jaltatia.omada.domain.entity.data.statistic.embed;

import com.jaltatia.omada.common.util.LongMathUtil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.mapping.Field;

@NoArgsConstructor
@ToString
public class ApRadioTrafficDO {
    private static final Logger log = LoggerFactory.getLogger(ApRadioTrafficDO.class);
    /**
     * 发送字节数
     */
    @Getter
    @Setter
    private Long tx;

    /**
     * 接收字节数
     */
    @Getter
    @Setter
    private Long rx;

    /**
     * 发送的数据包数量
     */
    @Field("txp")
    @Getter
    @Setter
    private Long txPkts;

    /**
     * 接收的数据包数量
     */
    @Field("rxp")
    @Getter
    @Setter
    private Long rxPkts;

    /**
     * 发送-丢弃的数据包数量
     */
    @Field("txdp")
    @Getter
    @Setter
    private Long txDropPkts;

    /**
     * 接收-丢弃的数据包数量
     */
    @Field("rxdp")
    @Getter
    @Setter
    private Long rxDropPkts;
    /**
     * 丢弃包数
     */
    @Field("dp")
    @Getter
    @Setter
    private Long dropPkts;

    /**
     * 发送重传数量
     */
    @Field("txrp")
    @Getter
    @Setter
    private Long txRetryPkts;

    /**
     * 接收重传数量
     */
    @Field("rxrp")
    @Getter
    @Setter
    private Long rxRetryPkts;

    /**
     * 重传包数
     */
    @Field("rp")
    @Getter
    @Setter
    private Long retryPkts;
    /**
     * 发送错误数
     */
    @Field("txep")
    @Getter
    @Setter
    private Long txErrPkts;

    /**
     * 接收错误数
     */
    @Field("rxep")
    @Getter
    @Setter
    private Long rxErrPkts;

    /**
     * Sets only the byte counters; every packet, drop, retry and error field stays null until it
     * is set or accumulated.
     */
    public ApRadioTrafficDO(Long tx, Long rx) {
        this.tx = tx;
        this.rx = rx;
    }

    public ApRadioTrafficDO(Long tx, Long rx, Long txPkts, Long rxPkts, Long txDropPkts, Long rxDropPkts, Long dropPkts,
                            Long txRetryPkts, Long rxRetryPkts, Long retryPkts, Long txErrPkts, Long rxErrPkts) {
        this.tx = tx;
        this.rx = rx;
        this.txPkts = txPkts;
        this.rxPkts = rxPkts;
        this.txDropPkts = txDropPkts;
        this.rxDropPkts = rxDropPkts;
        this.dropPkts = dropPkts;
        this.txRetryPkts = txRetryPkts;
        this.rxRetryPkts = rxRetryPkts;
        this.retryPkts = retryPkts;
        this.txErrPkts = txErrPkts;
        this.rxErrPkts = rxErrPkts;
    }

    /**
     * Copies each of the twelve counters through the getters; the source must be non-null, and a
     * null counter in it stays null here.
     */
    public ApRadioTrafficDO(ApRadioTrafficDO radioTraffic) {
        this.tx = radioTraffic.getTx();
        this.rx = radioTraffic.getRx();
        this.txPkts = radioTraffic.getTxPkts();
        this.rxPkts = radioTraffic.getRxPkts();
        this.txDropPkts = radioTraffic.getTxDropPkts();
        this.rxDropPkts = radioTraffic.getRxDropPkts();
        this.dropPkts = radioTraffic.getDropPkts();
        this.txRetryPkts = radioTraffic.getTxRetryPkts();
        this.rxRetryPkts = radioTraffic.getRxRetryPkts();
        this.retryPkts = radioTraffic.getRetryPkts();
        this.txErrPkts = radioTraffic.getTxErrPkts();
        this.rxErrPkts = radioTraffic.getRxErrPkts();
    }

    /**
     * Adds the argument's counters into this instance in place; the argument is only read and must
     * be non-null.
     */
    public void statistic(ApRadioTrafficDO radioTraffic) {
        this.tx = LongMathUtil.sum(this.tx, radioTraffic.getTx());
        this.rx = LongMathUtil.sum(this.rx, radioTraffic.getRx());
        this.txPkts = LongMathUtil.sum(this.txPkts, radioTraffic.getTxPkts());
        this.rxPkts = LongMathUtil.sum(this.rxPkts, radioTraffic.getRxPkts());
        this.txDropPkts = LongMathUtil.sum(this.txDropPkts, radioTraffic.getTxDropPkts());
        this.rxDropPkts = LongMathUtil.sum(this.rxDropPkts, radioTraffic.getRxDropPkts());
        // Must run after both directional drop totals are updated, and it ignores the argument's
        // own dropPkts: with non-null values 3 and 2 here plus 1 and 4 incoming, dropPkts becomes
        // 4 + 6 = 10 whatever either side held before.
        this.dropPkts = LongMathUtil.sum(this.txDropPkts, this.rxDropPkts);
        this.txRetryPkts = LongMathUtil.sum(this.txRetryPkts, radioTraffic.getTxRetryPkts());
        this.rxRetryPkts = LongMathUtil.sum(this.rxRetryPkts, radioTraffic.getRxRetryPkts());
        // Same rule as the drop total: retryPkts is rebuilt from the two just-updated retry
        // totals, so it depends on the two lines above running first.
        this.retryPkts = LongMathUtil.sum(this.txRetryPkts, this.rxRetryPkts);
        this.txErrPkts = LongMathUtil.sum(this.txErrPkts, radioTraffic.getTxErrPkts());
        this.rxErrPkts = LongMathUtil.sum(this.rxErrPkts, radioTraffic.getRxErrPkts());
    }
}

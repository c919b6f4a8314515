/*
 * Holds per-port traffic figures of a switch as an embedded MongoDB value, stored under short
 * @Field names except port, tx and rx. statistic merges another sample into this one in place:
 * byte and packet counters are added through LongMathUtil.sum, while the two rate fields keep the
 * larger value through LongMathUtil.max, so after merging several samples they hold the peak rate
 * rather than a total.
 */
package com.jaltatia.omada.domain.entity.data.statistic.embed;

import com.jaltatia.omada.common.util.LongMathUtil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@NoArgsConstructor
@ToString
public class OswPortStatDO {
    /**
     * Identifies which port the figures belong to; statistic never changes it, so a merged
     * instance keeps its own port even if the argument's differs.
     */
    @Getter
    @Setter
    private Integer port;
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
     * 发送速率
     */
    @Field("txr")
    @Getter
    @Setter
    private Long txRate;

    /**
     * 接收速率
     */
    @Field("rxr")
    @Getter
    @Setter
    private Long rxRate;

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
     * 发送广播数据包
     */
    @Field("txbp")
    @Getter
    @Setter
    private Long txBroadPkts;

    /**
     * 接收广播数据包
     */
    @Field("rxbp")
    @Getter
    @Setter
    private Long rxBroadPkts;

    /**
     * 发送组播数据包数量
     */
    @Field("txmp")
    @Getter
    @Setter
    private Long txMultiPkts;

    /**
     * 接收组播数据包数量
     */
    @Field("rxmp")
    @Getter
    @Setter
    private Long rxMultiPkts;

    /**
     * Copies every field directly from the source, including port; the source must be non-null.
     */
    public OswPortStatDO(OswPortStatDO portStat) {
        this.port = portStat.port;
        this.tx = portStat.tx;
        this.rx = portStat.rx;
        this.txRate = portStat.txRate;
        this.rxRate = portStat.rxRate;
        this.txPkts = portStat.txPkts;
        this.rxPkts = portStat.rxPkts;
        this.txBroadPkts = portStat.txBroadPkts;
        this.rxBroadPkts = portStat.rxBroadPkts;
        this.txMultiPkts = portStat.txMultiPkts;
        this.rxMultiPkts = portStat.rxMultiPkts;
    }

    /**
     * Mutates this instance and only reads the argument. Rates are not summed: with this txRate
     * 300 and an incoming 500, txRate becomes 500, while tx values of 300 and 500 would become
     * 800, given non-null values.
     */
    public void statistic(OswPortStatDO portStat) {
        this.tx = LongMathUtil.sum(this.tx, portStat.getTx());
        this.rx = LongMathUtil.sum(this.rx, portStat.getRx());
        this.txRate = LongMathUtil.max(this.txRate, portStat.getTxRate());
        this.rxRate = LongMathUtil.max(this.rxRate, portStat.getRxRate());
        this.txPkts = LongMathUtil.sum(this.txPkts, portStat.getTxPkts());
        this.rxPkts = LongMathUtil.sum(this.rxPkts, portStat.getRxPkts());
        this.txBroadPkts = LongMathUtil.sum(this.txBroadPkts, portStat.getTxBroadPkts());
        this.rxBroadPkts = LongMathUtil.sum(this.rxBroadPkts, portStat.getRxBroadPkts());
        this.txMultiPkts = LongMathUtil.sum(this.txMultiPkts, portStat.getTxMultiPkts());
        this.rxMultiPkts = LongMathUtil.sum(this.rxMultiPkts, portStat.getRxMultiPkts());
    }

    /**
     * Full constructor taking the fields in declaration order, port first.
     */
    public OswPortStatDO(Integer port, Long tx, Long rx, Long txRate, Long rxRate, Long txPkts, Long rxPkts, Long txBroadPkts, Long rxBroadPkts, Long txMultiPkts, Long rxMultiPkts) {
        this.port = port;
        this.tx = tx;
        this.rx = rx;
        this.txRate = txRate;
        this.rxRate = rxRate;
        this.txPkts = txPkts;
        this.rxPkts = rxPkts;
        this.txBroadPkts = txBroadPkts;
        this.rxBroadPkts = rxBroadPkts;
        this.txMultiPkts = txMultiPkts;
        this.rxMultiPkts = rxMultiPkts;
    }
}

/*
 * Holds one port's byte and packet counters together with txR, rxR and latency, persisted to
 * MongoDB under the short names given by @Field. Instances are built whole or copied, then
 * statistic folds another instance's four counters into this one.
 */
package com.jaltatia.omada.domain.entity.data.statistic.embed;

import com.jaltatia.omada.common.util.LongMathUtil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The generated no-arg constructor leaves every field null until a setter assigns it.
 */
@NoArgsConstructor
@ToString
public class OsgPortStatDO {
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


    @Field("txr")
    @Getter
    @Setter
    private Long txR;

    @Field("rxr")
    @Getter
    @Setter
    private Long rxR;

    /**
     * 延迟
     */
    @Getter
    @Setter
    private Integer latency;

    /**
     * Several Long parameters sit side by side, so swapping tx and rx, or txR and rxR, still
     * compiles.
     */
    public OsgPortStatDO(Integer port, Long tx, Long rx, Long txPkts, Long rxPkts, Long txR, Long rxR, Integer latency) {
        this.port = port;
        this.tx = tx;
        this.rx = rx;
        this.txPkts = txPkts;
        this.rxPkts = rxPkts;
        this.txR = txR;
        this.rxR = rxR;
        this.latency = latency;
    }

    /**
     * Copy constructor that reads fields directly. A null argument throws NullPointerException.
     */
    public OsgPortStatDO(OsgPortStatDO osgPortStat) {
        // Only wrapper references are copied, but Long and Integer are immutable, so later changes
        // to either object don't reach the other.
        this.port = osgPortStat.port;
        this.tx = osgPortStat.tx;
        this.rx = osgPortStat.rx;
        this.txPkts = osgPortStat.txPkts;
        this.rxPkts = osgPortStat.rxPkts;
        this.txR = osgPortStat.txR;
        this.rxR = osgPortStat.rxR;
        this.latency = osgPortStat.latency;
    }

    /**
     * Only the byte and packet counters are merged. port, txR, rxR and latency keep this object's
     * values, and the argument must not be null.
     */
    public void statistic(OsgPortStatDO portStat) {
        // Each result depends on how LongMathUtil.sum treats a null side, since counters may never
        // have been set.
        this.tx = LongMathUtil.sum(this.tx, portStat.getTx());
        this.rx = LongMathUtil.sum(this.rx, portStat.getRx());
        this.txPkts = LongMathUtil.sum(this.txPkts, portStat.getTxPkts());
        this.rxPkts = LongMathUtil.sum(this.rxPkts, portStat.getRxPkts());
    }
}

/*
 * Captures one sample of a radio's ten cumulative counters: rx and tx totals, plus packet,
 * dropped, error and retry counts, each in both directions. Every value read from TrafficStats is
 * passed through LongMathUtil.nonNegative. ImmutableWinTraffic calls isReset on the older sample
 * with a newer one to decide whether the older values can be subtracted as a baseline.
 */
package com.jaltatia.omada.service.statistic.bo.eap;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.device.message.manage.inform.eap.TrafficStats;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@KeepClass
public class ImmutableRadioTraffic {
  private long rx;
  private long tx;
  private long rxPkts;
  private long txPkts;
  private long rxDropPkts;
  private long txDropPkts;
  private long rxErrPkts;
  private long txErrPkts;
  private long rxRetryPkts;
  private long txRetryPkts;

  public ImmutableRadioTraffic(TrafficStats newTraffic) {
    this.rx = LongMathUtil.nonNegative(newTraffic.getRx());
    this.tx = LongMathUtil.nonNegative(newTraffic.getTx());
    this.rxPkts = LongMathUtil.nonNegative(newTraffic.getRxPkts());
    this.txPkts = LongMathUtil.nonNegative(newTraffic.getTxPkts());
    this.rxDropPkts = LongMathUtil.nonNegative(newTraffic.getRxDropPkts());
    this.txDropPkts = LongMathUtil.nonNegative(newTraffic.getTxDropPkts());
    this.rxErrPkts = LongMathUtil.nonNegative(newTraffic.getRxErrPkts());
    this.txErrPkts = LongMathUtil.nonNegative(newTraffic.getTxErrPkts());
    this.rxRetryPkts = LongMathUtil.nonNegative(newTraffic.getRxRetryPkts());
    this.txRetryPkts = LongMathUtil.nonNegative(newTraffic.getTxRetryPkts());
  }

  /**
   * Returns true as soon as any one counter is lower in the newer sample, which callers treat as a
   * counter reset. Equal values do not count as a reset. For example, rx 500 then 500 gives false,
   * and rx 500 then 50 gives true.
   */
  public boolean isReset(ImmutableRadioTraffic newTraffic) {
    if (rx > newTraffic.getRx()) return true;
    if (tx > newTraffic.getTx()) return true;
    if (rxPkts > newTraffic.getRxPkts()) return true;
    if (txPkts > newTraffic.getTxPkts()) return true;
    if (rxDropPkts > newTraffic.getRxDropPkts()) return true;
    if (txDropPkts > newTraffic.getTxDropPkts()) return true;
    if (rxErrPkts > newTraffic.getRxErrPkts()) return true;
    if (txErrPkts > newTraffic.getTxErrPkts()) return true;
    if (rxRetryPkts > newTraffic.getRxRetryPkts()) return true;
    if (txRetryPkts > newTraffic.getTxRetryPkts()) return true;
    return false;
  }
}

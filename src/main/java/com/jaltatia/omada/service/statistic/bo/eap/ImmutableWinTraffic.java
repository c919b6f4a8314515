/*
 * Accumulates per-band traffic over a window by adding each sample's growth to the running totals
 * of the previous window. The no-argument constructor gives an all-zero window. It is used to
 * start a new window and in place of a missing previous window.
 */
package com.jaltatia.omada.service.statistic.bo.eap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import javax.annotation.Nullable;

@Getter
@ToString
@EqualsAndHashCode
public class ImmutableWinTraffic {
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

  public ImmutableWinTraffic() {
  }

  public ImmutableWinTraffic(ImmutableRadioTraffic traffic, @Nullable ImmutableRadioTraffic base, @Nullable ImmutableWinTraffic previous, boolean fresh) {
    // Without a base sample there is nothing to measure growth from, so every total starts at
    // zero.
    if (base == null) {
      this.rx = 0;
      this.tx = 0;
      this.rxPkts = 0;
      this.txPkts = 0;
      this.rxDropPkts = 0;
      this.txDropPkts = 0;
      this.rxErrPkts = 0;
      this.txErrPkts = 0;
      this.rxRetryPkts = 0;
      this.txRetryPkts = 0;
    } else {
      if (previous == null) previous = new ImmutableWinTraffic();
      this.rx = traffic.getRx() + previous.getRx();
      this.tx = traffic.getTx() + previous.getTx();
      this.rxPkts = traffic.getRxPkts() + previous.getRxPkts();
      this.txPkts = traffic.getTxPkts() + previous.getTxPkts();
      this.rxDropPkts = traffic.getRxDropPkts() + previous.getRxDropPkts();
      this.txDropPkts = traffic.getTxDropPkts() + previous.getTxDropPkts();
      this.rxErrPkts = traffic.getRxErrPkts() + previous.getRxErrPkts();
      this.txErrPkts = traffic.getTxErrPkts() + previous.getTxErrPkts();
      this.rxRetryPkts = traffic.getRxRetryPkts() + previous.getRxRetryPkts();
      this.txRetryPkts = traffic.getTxRetryPkts() + previous.getTxRetryPkts();
      // Only the delta since the base sample is added, unless fresh or the counters were reset
      if (fresh || base.isReset(traffic)) return;
      // Example for rx: previous 100, base 500 and traffic 800 give 900, then 400 after this
      // subtraction. If traffic were 50, isReset would have returned early at 150, counting the
      // restarted counter in full.
      this.rx -= base.getRx();
      this.tx -= base.getTx();
      this.rxPkts -= base.getRxPkts();
      this.txPkts -= base.getTxPkts();
      this.rxDropPkts -= base.getRxDropPkts();
      this.txDropPkts -= base.getTxDropPkts();
      this.rxErrPkts -= base.getRxErrPkts();
      this.txErrPkts -= base.getTxErrPkts();
      this.rxRetryPkts -= base.getRxRetryPkts();
      this.txRetryPkts -= base.getTxRetryPkts();
    }
  }
}

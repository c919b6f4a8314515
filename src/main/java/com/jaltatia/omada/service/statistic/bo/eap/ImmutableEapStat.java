/*
 * Holds a device's latest raw radio counters for the 2g and 5g bands, together with window totals
 * built from them. fromStats builds the first snapshot with zeroed windows. update folds each new
 * sample into the previous snapshot band by band. withEmptyWindows starts a new window but keeps
 * the raw counters as the baseline for the next update. Each of these returns a new object rather
 * than changing an existing one.
 */
package com.jaltatia.omada.service.statistic.bo.eap;

import com.jaltatia.omada.device.message.manage.inform.eap.TrafficStats;
import com.jaltatia.omada.service.statistic.bo.BaseDeviceStat;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import javax.annotation.Nullable;

@Getter
@ToString
@EqualsAndHashCode
public class ImmutableEapStat extends BaseDeviceStat {
  private ImmutableRadioTraffic traffic2g;
  private ImmutableWinTraffic winTraffic2g;
  private ImmutableRadioTraffic traffic5g;
  private ImmutableWinTraffic winTraffic5g;

  public ImmutableEapStat(long upTime, ImmutableRadioTraffic traffic2g, ImmutableWinTraffic winTraffic2g, ImmutableRadioTraffic traffic5g, ImmutableWinTraffic winTraffic5g) {
    super(upTime);
    this.traffic2g = traffic2g;
    this.winTraffic2g = winTraffic2g;
    this.traffic5g = traffic5g;
    this.winTraffic5g = winTraffic5g;
  }

  /**
   * A band whose stats are null stays null in both traffic and window. A band that is present gets
   * an all-zero window, because there is no earlier sample to measure growth from.
   */
  public static ImmutableEapStat fromStats(@Nullable TrafficStats stats2g, @Nullable TrafficStats stats5g, long upTime) {
    ImmutableRadioTraffic traffic2g = null;
    ImmutableWinTraffic winTraffic2g = null;
    if (stats2g != null) {
      traffic2g = new ImmutableRadioTraffic(stats2g);
      winTraffic2g = new ImmutableWinTraffic(traffic2g, null, null, false);
    }
    ImmutableRadioTraffic traffic5g = null;
    ImmutableWinTraffic winTraffic5g = null;
    if (stats5g != null) {
      traffic5g = new ImmutableRadioTraffic(stats5g);
      winTraffic5g = new ImmutableWinTraffic(traffic5g, null, null, false);
    }
    return new ImmutableEapStat(upTime, traffic2g, winTraffic2g, traffic5g, winTraffic5g);
  }

  /**
   * previous must not be null, since both branches read from it. A band with null stats carries
   * over its previous counters and window unchanged, so a missing band report neither adds traffic
   * nor clears it. fresh is passed through and decides whether the whole new counter is added
   * instead of only its growth.
   */
  public static ImmutableEapStat update(@Nullable TrafficStats stats2g, @Nullable TrafficStats stats5g, boolean fresh, long upTime, ImmutableEapStat previous) {
    ImmutableRadioTraffic traffic2g;
    ImmutableWinTraffic winTraffic2g;
    if (stats2g != null) {
      traffic2g = new ImmutableRadioTraffic(stats2g);
      winTraffic2g = new ImmutableWinTraffic(traffic2g, previous.getTraffic2g(), previous.getWinTraffic2g(), fresh);
    } else {
      traffic2g = previous.getTraffic2g();
      winTraffic2g = previous.getWinTraffic2g();
    }
    ImmutableRadioTraffic traffic5g;
    ImmutableWinTraffic winTraffic5g;
    if (stats5g != null) {
      traffic5g = new ImmutableRadioTraffic(stats5g);
      winTraffic5g = new ImmutableWinTraffic(traffic5g, previous.getTraffic5g(), previous.getWinTraffic5g(), fresh);
    } else {
      traffic5g = previous.getTraffic5g();
      winTraffic5g = previous.getWinTraffic5g();
    }
    return new ImmutableEapStat(upTime, traffic2g, winTraffic2g, traffic5g, winTraffic5g);
  }

  /**
   * Only bands that already had a window get a zeroed one. Raw counters are kept, so the next
   * update measures growth from them.
   */
  public ImmutableEapStat withEmptyWindows() {
    ImmutableWinTraffic winTraffic2g = getWinTraffic2g() == null ? null : new ImmutableWinTraffic();
    ImmutableWinTraffic winTraffic5g = getWinTraffic5g() == null ? null : new ImmutableWinTraffic();
    return new ImmutableEapStat(getUpTime(), getTraffic2g(), winTraffic2g, getTraffic5g(), winTraffic5g);
  }
}

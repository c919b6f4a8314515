/*
 * Holds one wireless configuration record from a V310 backup file: for both the 2g and 5g variants
 * it carries beacon interval, DTIM period, RTS and fragmentation thresholds, airtime fairness, MCS
 * index and rates, plus a channel-limit flag and the owning site. Lombok generates only getters.
 * It also generates equality and hash code over every field, so two records are equal only when
 * all values, including site and key, match.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * @description:    V310版本备份文件无线配置预处理类
 */
@Getter
@EqualsAndHashCode
public class WirelessOverdue {
    private String id;

    private Integer beaconInterval2g;
    private Integer dtimPeriod2g;
    private Integer rtsThreshold2g;
    private Integer fragmentationThreshold2g;

    /**
     * Starts as false rather than null, so a value that is never assigned reads as disabled;
     * airtimeFairness5g follows the same rule.
     */
    private Boolean airtimeFairness2g = false;

    private Integer mcsIndex2g;
    private Integer supportRate2g;
    private Integer basicRate2g;

    private Integer beaconInterval5g;
    private Integer dtimPeriod5g;
    private Integer rtsThreshold5g;
    private Integer fragmentationThreshold5g;

    private Boolean airtimeFairness5g = false;

    private Integer mcsIndex5g;
    private Integer supportRate5g;
    private Integer basicRate5g;
    private Boolean channelLimitEnable;

    private String site;

    /**
     * 当前类的key字段
     */
    private String key = BackupKey.KEY_WIRELESS.getValue();

    /**
     * Prints every setting except site and key, under the label WirelessSetting.
     */
    @Override
    public String toString() {
        return "WirelessSetting [id=" + id + ", beaconInterval2g=" + beaconInterval2g
                + ", dtimPeriod2g=" + dtimPeriod2g
                + ", rtsThreshold2g=" + rtsThreshold2g
                + ", airtimeFairness2g=" + airtimeFairness2g
                + ", fragmentationThreshold2g=" + fragmentationThreshold2g
                + ", mcsIndex2g=" + mcsIndex2g
                + ", supportRate2g=" + supportRate2g
                + ", basicRate2g=" + basicRate2g
                + ", beaconInterval5g=" + beaconInterval5g
                + ", dtimPeriod5g=" + dtimPeriod5g
                + ", rtsThreshold5g=" + rtsThreshold5g
                + ", fragmentationThreshold5g=" + fragmentationThreshold5g
                + ", airtimeFairness5g=" + airtimeFairness5g
                + ", mcsIndex5g=" + mcsIndex5g
                + ", supportRate5g=" + supportRate5g
                + ", basicRate5g=" + basicRate5g
                + ", channelLimitEnable="
                + channelLimitEnable + "]";
    }

}

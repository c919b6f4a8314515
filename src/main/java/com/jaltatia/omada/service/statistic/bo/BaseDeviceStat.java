/*
 * Base for device statistics snapshots: it keeps one timestamp, upTime, and checks whether a given
 * time falls strictly before it.
 */
package com.jaltatia.omada.service.statistic.bo;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public abstract class BaseDeviceStat {

    private long upTime;

    public BaseDeviceStat(long upTime) {
        this.upTime = upTime;
    }


    /**
     * The comparison is strict, so a time equal to upTime returns false.
     */
    public boolean isBeforeUpTime(long time) {
        if (time < upTime) {
            return true;
        }
        return false;
    }
}

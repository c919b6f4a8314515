/*
 * Holds the daylight-saving state for one scope: two flags, the bounds of the current window, an
 * offset, and the bounds of the next window. needDstOffset tests a time against the current
 * window, and defaultDstInfo gives the fallback that never asks for an offset.
 */
package com.jaltatia.omada.manager.cache.dst;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.EqualsAndHashCode;

/**
 * Equality and hash cover all seven fields.
 */
@EqualsAndHashCode
@KeepClass
public class DstInfo {

    private Boolean status;

    private Boolean enable;

    private Long startTime;

    private Long endTime;

    private Long offset;

    private Long nextStartTime;

    private Long nextEndTime;

    /**
     * True only when enable is Boolean.TRUE and time lies strictly inside the window; a null or
     * false enable gives false. With startTime 100 and endTime 200, a time of 100 or 200 gives
     * false and 150 gives true. When enable is true, both bounds must be non-null because they are
     * unboxed here.
     */
    public boolean needDstOffset(long time) {
        return Boolean.TRUE.equals(enable) && time > startTime && time < endTime;
    }

    /**
     * Builds a new instance on each call with both flags false and every time and the offset at
     * zero, so needDstOffset on it is always false.
     */
    public static DstInfo defaultDstInfo() {
        return new DstInfo(false, false, 0L, 0L, 0L, 0L, 0L);
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public void setNextStartTime(Long nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public void setNextEndTime(Long nextEndTime) {
        this.nextEndTime = nextEndTime;
    }

    public Boolean getStatus() {
        return status;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getOffset() {
        return offset;
    }

    public Long getNextStartTime() {
        return nextStartTime;
    }

    public Long getNextEndTime() {
        return nextEndTime;
    }

    public DstInfo(Boolean status, Boolean enable, Long startTime, Long endTime, Long offset, Long nextStartTime, Long nextEndTime) {
        this.status = status;
        this.enable = enable;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offset = offset;
        this.nextStartTime = nextStartTime;
        this.nextEndTime = nextEndTime;
    }
}

/*
 * Describes one statistics window as UTC second timestamps plus its length split into whole days,
 * then remaining hours, then remaining five-minute steps, as StatisticTimeUtils.buildStatTimeInfo
 * fills it. dayTimeStamp is the start plus the whole days, and hourTimeStamp is that point plus
 * the whole hours. Together they divide the window into a daily part, an hourly part and a
 * five-minute tail. Every field is boxed and the no-argument constructor leaves them all null. The
 * dashboard service unboxes startTimeStamp and endTimeStamp, which throws NullPointerException
 * while they are unset.
 */
package com.jaltatia.omada.service.statistic.dashboard;

public class StatisticTimeInfo {
    private Long startTimeStamp;//statStart UTC time
    private Integer days;
    private Long dayTimeStamp;//与天相关的UTC时间
    private Integer hours;
    private Long hourTimeStamp;
    private Integer fiveMinutes;
    private Long endTimeStamp;//endTime UTC 时间

    /**
     * The argument order differs from the field order: the three counts come first, then the
     * start, day, hour and end timestamps.
     */
    public StatisticTimeInfo(Integer days, Integer hours, Integer fiveMinutes, Long startTimeStamp,
                             Long dayTimeStamp, Long hourTimeStamp, Long endTimeStamp) {
        this.days = days;
        this.hours = hours;
        this.fiveMinutes = fiveMinutes;
        this.startTimeStamp = startTimeStamp;
        this.dayTimeStamp = dayTimeStamp;
        this.hourTimeStamp = hourTimeStamp;
        this.endTimeStamp = endTimeStamp;
    }

    public StatisticTimeInfo() {
    }


    @Override
    public String toString() {
        return "StatisticTimeInfo(startTimeStamp=" + this.getStartTimeStamp() + ", days=" + this.getDays()
                + ", dayTimeStamp=" + this.getDayTimeStamp() + ", hours=" + this.getHours()
                + ", hourTimeStamp=" + this.getHourTimeStamp() + ", fiveMinutes=" + this.getFiveMinutes()
                + ", endTimeStamp=" + this.getEndTimeStamp() + ")";
    }
    public Long getStartTimeStamp() {
        return this.startTimeStamp;
    }

    public Integer getDays() {
        return this.days;
    }

    public Long getDayTimeStamp() {
        return this.dayTimeStamp;
    }

    public Integer getHours() {
        return this.hours;
    }

    public Long getHourTimeStamp() {
        return this.hourTimeStamp;
    }

    public Integer getFiveMinutes() {
        return this.fiveMinutes;
    }

    public Long getEndTimeStamp() {
        return this.endTimeStamp;
    }

    public void setStartTimeStamp(Long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setDayTimeStamp(Long dayTimeStamp) {
        this.dayTimeStamp = dayTimeStamp;
    }

    public void setHours(Integer hours) {
        this.hours = hours;
    }

    public void setHourTimeStamp(Long hourTimeStamp) {
        this.hourTimeStamp = hourTimeStamp;
    }

    public void setFiveMinutes(Integer fiveMinutes) {
        this.fiveMinutes = fiveMinutes;
    }

    public void setEndTimeStamp(Long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }
}

/*
 * Describes one time slot of a schedule as a day type, a start hour and minute, an end hour and
 * minute, and a rule id. ScheduleVO holds a list of these in timeList.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

public class ScheduleTimeVO {

    private Integer dayType;
    /**
     * Hours and minutes are separate boxed integers with no range or order check. Nothing here
     * stops an end time earlier than the start, or a minute value of 60.
     */
    private Integer startTimeH;
    private Integer startTimeM;
    private Integer endTimeH;
    private Integer endTimeM;
    private Integer ruleId;

    public Integer getDayType() {
        return this.dayType;
    }

    public Integer getStartTimeH() {
        return this.startTimeH;
    }

    public Integer getStartTimeM() {
        return this.startTimeM;
    }

    public Integer getEndTimeH() {
        return this.endTimeH;
    }

    public Integer getEndTimeM() {
        return this.endTimeM;
    }

    public Integer getRuleId() {
        return this.ruleId;
    }

    public void setDayType(Integer dayType) {
        this.dayType = dayType;
    }

    public void setStartTimeH(Integer startTimeH) {
        this.startTimeH = startTimeH;
    }

    public void setStartTimeM(Integer startTimeM) {
        this.startTimeM = startTimeM;
    }

    public void setEndTimeH(Integer endTimeH) {
        this.endTimeH = endTimeH;
    }

    public void setEndTimeM(Integer endTimeM) {
        this.endTimeM = endTimeM;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public String toString() {
        return "ScheduleTimeVO(dayType=" + this.getDayType() + ", startTimeH=" + this.getStartTimeH() + ", startTimeM=" + this.getStartTimeM() + ", endTimeH=" + this.getEndTimeH() + ", endTimeM=" + this.getEndTimeM() + ", ruleId=" + this.getRuleId() + ")";
    }
}

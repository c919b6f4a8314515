/*
 * Describes a named schedule: dayMode, one Boolean flag per weekday, and a list of ScheduleTimeVO
 * slots. All fields are plain nullable values with accessors and no validation. Rules between
 * fields are not enforced in this class, such as which day flags apply for a given dayMode.
 * toString prints every field and includes timeList through the list's own toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import java.util.List;

public class ScheduleVO {

    private String id;
    private String name;
    private String site;
    private Integer dayMode;
    /**
     * Seven separate flags rather than a set or bitmask. Each may be null, true or false, and
     * unboxing a null flag throws NullPointerException instead of reading as false.
     */
    private Boolean dayMon;
    private Boolean dayTue;
    private Boolean dayWed;
    private Boolean dayThu;
    private Boolean dayFri;
    private Boolean daySat;
    private Boolean daySun;
    /**
     * Stored by reference: getTimeList returns the same list object that setTimeList received, so
     * changes made through it alter this VO. Null and empty lists are both accepted.
     */
    private List<ScheduleTimeVO> timeList;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getSite() {
        return this.site;
    }

    public Integer getDayMode() {
        return this.dayMode;
    }

    public Boolean getDayMon() {
        return this.dayMon;
    }

    public Boolean getDayTue() {
        return this.dayTue;
    }

    public Boolean getDayWed() {
        return this.dayWed;
    }

    public Boolean getDayThu() {
        return this.dayThu;
    }

    public Boolean getDayFri() {
        return this.dayFri;
    }

    public Boolean getDaySat() {
        return this.daySat;
    }

    public Boolean getDaySun() {
        return this.daySun;
    }

    public List<ScheduleTimeVO> getTimeList() {
        return this.timeList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setDayMode(Integer dayMode) {
        this.dayMode = dayMode;
    }

    public void setDayMon(Boolean dayMon) {
        this.dayMon = dayMon;
    }

    public void setDayTue(Boolean dayTue) {
        this.dayTue = dayTue;
    }

    public void setDayWed(Boolean dayWed) {
        this.dayWed = dayWed;
    }

    public void setDayThu(Boolean dayThu) {
        this.dayThu = dayThu;
    }

    public void setDayFri(Boolean dayFri) {
        this.dayFri = dayFri;
    }

    public void setDaySat(Boolean daySat) {
        this.daySat = daySat;
    }

    public void setDaySun(Boolean daySun) {
        this.daySun = daySun;
    }

    public void setTimeList(List<ScheduleTimeVO> timeList) {
        this.timeList = timeList;
    }

    public String toString() {
        // A null timeList is printed as the text null by string concatenation.
        return "ScheduleVO(id=" + this.getId() + ", name=" + this.getName() + ", site=" + this.getSite() + ", dayMode=" + this.getDayMode() + ", dayMon=" + this.getDayMon() + ", dayTue=" + this.getDayTue() + ", dayWed=" + this.getDayWed() + ", dayThu=" + this.getDayThu() + ", dayFri=" + this.getDayFri() + ", daySat=" + this.getDaySat() + ", daySun=" + this.getDaySun() + ", timeList=" + this.getTimeList() + ")";
    }
}

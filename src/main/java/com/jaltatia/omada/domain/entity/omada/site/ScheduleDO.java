/*
 * Maps one schedule profile document of the scheduleprofile MongoDB collection to a mutable Java
 * object through Spring Data annotations, where @Id binds the document key and each @Field names
 * the stored key. Seven nullable Boolean day flags, a day mode code and a list of time entries are
 * plain fields behind getters and setters. isCustomizedDayEnable picks one day flag by its number,
 * and toString prints every field after the inherited part.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "scheduleprofile")
public class ScheduleDO extends BaseEntryDO {

    @Id
    private String id;

    @Field("name")
    private String name;

    @Field("site")
    private String site;

    /**
     * Stored under day_mode; no logic in this class depends on its value, so nothing here gives it
     * a meaning.
     */
    @Field("day_mode")
    private Integer dayMode;

    @Field("day_mon")
    private Boolean dayMon;

    @Field("day_tue")
    private Boolean dayTue;

    @Field("day_wed")
    private Boolean dayWed;

    @Field("day_thu")
    private Boolean dayThu;

    @Field("day_fri")
    private Boolean dayFri;

    @Field("day_sat")
    private Boolean daySat;

    @Field("day_sun")
    private Boolean daySun;

    /**
     * Kept as a list under time_list; the field stays null when a loaded document has no such key.
     */
    @Field("time_list")
    private List<ScheduleTimeDO> timeList;


    /**
     * Maps dayType 1 to 7 onto Monday through Sunday, so isCustomizedDayEnable(3) returns dayWed,
     * and any other number, such as 0 or 8, yields Boolean.FALSE. A day flag that was never set
     * comes back as null, and unboxing that result to boolean throws NullPointerException.
     */
    public Boolean isCustomizedDayEnable(int dayType) {
        switch (dayType) {

            case 1:
                return this.dayMon;

            case 2:
                return this.dayTue;

            case 3:
                return this.dayWed;

            case 4:
                return this.dayThu;

            case 5:
                return this.dayFri;

            case 6:
                return this.daySat;

            case 7:
                return this.daySun;

            default:
                return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    public Integer getDayMode() {
        return dayMode;
    }

    public Boolean getDayMon() {
        return dayMon;
    }

    public Boolean getDayTue() {
        return dayTue;
    }

    public Boolean getDayWed() {
        return dayWed;
    }

    public Boolean getDayThu() {
        return dayThu;
    }

    public Boolean getDayFri() {
        return dayFri;
    }

    public Boolean getDaySat() {
        return daySat;
    }

    public Boolean getDaySun() {
        return daySun;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it alter this entity.
     */
    public List<ScheduleTimeDO> getTimeList() {
        return timeList;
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

    public void setTimeList(List<ScheduleTimeDO> timeList) {
        this.timeList = timeList;
    }

    /**
     * Starts with super.toString() so the inherited part shows too; the time list prints through
     * its elements' own toString.
     */
    public String toString() {
        return "ScheduleDO(super=" + super.toString() + ", id=" + this.getId() + ", name=" + this.getName() + ", site=" + this.getSite() + ", dayMode=" + this.getDayMode() + ", dayMon=" + this.getDayMon() + ", dayTue=" + this.getDayTue() + ", dayWed=" + this.getDayWed() + ", dayThu=" + this.getDayThu() + ", dayFri=" + this.getDayFri() + ", daySat=" + this.getDaySat() + ", daySun=" + this.getDaySun() + ", timeList=" + this.getTimeList() + ")";
    }
}

/*
 * Describes one time window of a profile: which weekdays it covers, whether it spans the whole
 * day, and start and end hour and minute. Equality and hashing are both derived from toString, so
 * they always agree with each other but compare only the fields that string prints.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class ProfileTimeOverdue {
    private Integer id;

    private String dayType;
    private Boolean dayMon;
    private Boolean dayTue;
    private Boolean dayWed;
    private Boolean dayThu;
    private Boolean dayFri;
    private Boolean daySat;
    private Boolean daySun;
    private Boolean allDay;

    /**
     * These default to 0, so an unset window prints and compares as 0:0 rather than null.
     */
    private Integer startTimeH = 0;
    private Integer startTimeM = 0;
    private Integer endTimeH = 0;
    private Integer endTimeM = 0;

    private String nameForOld;
    private Integer profileId;
    private String site;

    @Override
    public String toString() {
        // dayType, allDay, nameForOld, profileId and site are left out, so two windows that differ
        // only in those count as equal; adding or removing a field here also changes equals and
        // hashCode.
        return "ProfileTime [id=" + id + ", dayMon=" + dayMon + ", dayTue=" + dayTue + ", dayWed=" + dayWed + ", dayThu=" + dayThu
                + ", dayFri=" + dayFri + ", daySat=" + daySat + ", daySun=" + daySun + ", startTimeH=" + startTimeH + ", startTimeM="
                + startTimeM + ", endTimeH=" + endTimeH + ", endTimeM=" + endTimeM + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match means a subclass instance is never equal to this one, and it makes
        // the instanceof test below always true once it is reached.
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof ProfileTimeOverdue) {
            ProfileTimeOverdue pt = (ProfileTimeOverdue) obj;
            return toString().equals(pt.toString());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal objects always give equal hash
        // codes.
        return toString().hashCode();
    }

    public Integer getId() {
        return id;
    }

    public String getDayType() {
        return dayType;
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

    public Boolean getAllDay() {
        return allDay;
    }

    public Integer getStartTimeH() {
        return startTimeH;
    }

    public Integer getStartTimeM() {
        return startTimeM;
    }

    public Integer getEndTimeH() {
        return endTimeH;
    }

    public Integer getEndTimeM() {
        return endTimeM;
    }

    public String getNameForOld() {
        return nameForOld;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public String getSite() {
        return site;
    }
}

/*
 * Describes when a schedule fires: a timing type, an hour value, seven weekday flags, a day of
 * month, a month of year and a start time. The two week helpers turn the flags into numbers,
 * Monday 1 through Saturday 6 and Sunday 0, so a caller can take either one day or every set day.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.validator.constraints.Range;

public class ScheduleTimeOverdue {
	private TimingTypeOverdue timingType;
    /**
     * These ranges apply only when the object is validated; an int left at its default of 0 falls
     * outside each range.
     */
    @Range(min = 1, max = 23, message = "Value of interval should be from 1 to 23.")
	private int hour;
	private boolean mon;
	private boolean tues;
	private boolean wen;
	private boolean thurs;
	private boolean fri;
	private boolean sat;
	private boolean sun;
    @Range(min = 1, max = 31, message = "Value of day of month should be from 1 to 31.")
	private int dayOfMonth;
    @Range(min = 1, max = 12, message = "Value of month of year should be from 1 to 12.")
	private int monthOfYear;
	private HMSOverdue startTime;

	/**
	 * Returns the first set flag, checked from Monday to Sunday, or null if none is set; with tues
	 * and sun set it returns 2.
	 */
	public Integer getIndexOfWeek(){
		if (mon) return 1;
		if (tues) return 2;
		if (wen) return 3;
		if (thurs) return 4;
		if (fri) return 5;
		if (sat) return 6;
		if (sun) return 0;
		return null;
	}
	
	/**
	 * Uses the same numbering for every set day, with Sunday last; tues and sun give [2, 0], and
	 * no flags give an empty list.
	 */
	public List<Integer> getIndexesOfWeek(){
	    List<Integer> dayOfWeeks = new ArrayList<Integer>();
        if (mon)
            dayOfWeeks.add(1);
        if (tues)
            dayOfWeeks.add(2);
        if (wen)
            dayOfWeeks.add(3);
        if (thurs)
            dayOfWeeks.add(4);
        if (fri)
            dayOfWeeks.add(5);
        if (sat)
            dayOfWeeks.add(6);
        if (sun)
            dayOfWeeks.add(0);

	    return dayOfWeeks;
	}

    @Override
    public String toString(){
        return ToStringBuilder.reflectionToString(this);
    }

	public TimingTypeOverdue getTimingType() {
		return timingType;
	}

	public int getHour() {
		return hour;
	}

	public boolean isMon() {
		return mon;
	}

	public boolean isTues() {
		return tues;
	}

	public boolean isWen() {
		return wen;
	}

	public boolean isThurs() {
		return thurs;
	}

	public boolean isFri() {
		return fri;
	}

	public boolean isSat() {
		return sat;
	}

	public boolean isSun() {
		return sun;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public int getMonthOfYear() {
		return monthOfYear;
	}

	public HMSOverdue getStartTime() {
		return startTime;
	}
}

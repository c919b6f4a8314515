/*
 * Holds a time as hour, minute and second, and can build one from a millisecond count.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class HMSOverdue {
	private int hour;
	private int minute;
	private int second;
	
	/**
	 * Example: 3,725,000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min 5 s; hours are not
	 * wrapped at 24.
	 */
	public static HMSOverdue formatTime(Long millisecond) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		
		second = millisecond.intValue()/1000;
		if(second >= 60) {
			minute = second/60;
			second = second%60;
		}
		if(minute >= 60) {
			hour = minute/60;
			minute = minute%60;
		}
		
		return new HMSOverdue(hour, minute, second);
	}
}

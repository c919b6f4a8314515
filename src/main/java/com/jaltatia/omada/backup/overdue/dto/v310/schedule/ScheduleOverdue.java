/*
 * Abstract base for the schedule types, holding the schedule's identity, type, name, on/off flag,
 * timing, cron text, next run time and site, all exposed through getters only.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.validator.constraints.Length;

public abstract class ScheduleOverdue {
	private String scheduleId;
	private String scheduleType;
	/**
	 * The 1 to 32 length limit is checked only when a Bean Validation validator runs.
	 */
	@Length( min = 1, max = 32, message = "Length of schedule name is from 1 to 32")
	private String scheduleName;
	private boolean enable;
	private ScheduleTimeOverdue scheduleTime;
	private String scheduleCron;
	private long nextExecute;
    private String site;

	/**
	 * Reflection walks the runtime class and its superclasses, so subclass fields print as well
	 * unless a subclass overrides this.
	 */
	@Override
	public String toString(){
		return ToStringBuilder.reflectionToString(this);
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public boolean isEnable() {
		return enable;
	}

	public ScheduleTimeOverdue getScheduleTime() {
		return scheduleTime;
	}

	public String getScheduleCron() {
		return scheduleCron;
	}

	public long getNextExecute() {
		return nextExecute;
	}

	public String getSite() {
		return site;
	}
}

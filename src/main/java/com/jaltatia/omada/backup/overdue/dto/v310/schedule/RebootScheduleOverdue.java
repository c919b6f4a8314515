/*
 * Reboot schedule: the shared schedule fields plus the reboot's site detail.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

import lombok.Getter;

@Getter
public class RebootScheduleOverdue extends ScheduleOverdue{
	private RebootDetailOverdue rebootDetail;
	
}

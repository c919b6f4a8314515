/*
 * Log email schedule that adds nothing to the shared schedule fields.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

public class LogEmailScheduleOverdue extends ScheduleOverdue{

}

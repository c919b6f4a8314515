/*
 * Backup schedule data: the shared schedule fields plus a storage path, a file cap, a retention
 * value and the path choices.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

/**
 * Lombok's generated toString replaces the inherited reflective one and lists only these four
 * fields.
 */
@Getter
@ToString
public class AutoBackupScheduleOverdue extends ScheduleOverdue {
    private String savingPath;
    @Range(min = 1, max = 50, message = "Value of max file number should between 1 to 50")
	private Integer maxNoOfFiles;
    private Integer retention;
    private List<String> availablePaths;
}

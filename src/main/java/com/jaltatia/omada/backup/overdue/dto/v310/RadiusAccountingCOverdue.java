/*
 * The primitive flags default to false when not set, while port and updateInterval are Integer and
 * stay null when absent.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The accounting RADIUS setting built from a RadiusAccountingOverdue, with the flags made
 * non-null.
 */
@Getter
@Setter
@NoArgsConstructor
public class RadiusAccountingCOverdue {
	private boolean enable;
	private String ip;
	private Integer port;
	private String pwd;
	private boolean updateEnable;
	private Integer updateInterval;
}

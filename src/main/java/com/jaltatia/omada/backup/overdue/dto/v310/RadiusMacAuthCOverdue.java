/*
 * The primitive enable and emptyPwd flags default to false, while port and macFmt are Integer and
 * stay null when not set.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The MAC authentication RADIUS setting built from a RadiusMacAuthOverdue, with the flags made
 * non-null.
 */
@Getter
@Setter
@NoArgsConstructor
public class RadiusMacAuthCOverdue {
	private boolean enable;
	private String ip;
	private Integer port;
	private String pwd;
	private Integer macFmt;
	private boolean emptyPwd;
}

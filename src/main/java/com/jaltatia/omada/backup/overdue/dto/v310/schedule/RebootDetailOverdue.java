/*
 * Holds the site a reboot applies to; it is set only through the constructor.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.schedule;

public class RebootDetailOverdue {
	private String rebootSite;

	public String getRebootSite() {
		return rebootSite;
	}

	public RebootDetailOverdue(String rebootSite) {
		super();
		this.rebootSite = rebootSite;
	}
	
}

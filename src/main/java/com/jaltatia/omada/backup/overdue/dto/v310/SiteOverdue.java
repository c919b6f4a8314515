/*
 * Holds a site record with its id, names, owning user name and flags for the system default, last
 * visited and selected states.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class SiteOverdue {
	private String id;
	private String name;
	private String siteName;
	private boolean systemDefault;
	private String userName;
	private boolean lastVisited;
	private boolean selected;

	/**
	 * Leaves every reference field null and every flag false.
	 */
	public SiteOverdue() {
	}

	/**
	 * Sets only name and systemDefault. The id, siteName and userName stay null, and lastVisited
	 * and selected stay false.
	 */
	public SiteOverdue(String name, boolean systemDefault) {
		this.name = name;
		this.systemDefault = systemDefault;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getSiteName() {
		return this.siteName;
	}

	public boolean isSystemDefault() {
		return this.systemDefault;
	}

	public String getUserName() {
		return this.userName;
	}

	public boolean isLastVisited() {
		return this.lastVisited;
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public String toString() {
		// Reads every value through the getters, so it prints null for unset names.
		return "SiteOverdue(id=" + this.getId() + ", name=" + this.getName() + ", siteName=" + this.getSiteName() + ", systemDefault=" + this.isSystemDefault() + ", userName=" + this.getUserName() + ", lastVisited=" + this.isLastVisited() + ", selected=" + this.isSelected() + ")";
	}
}

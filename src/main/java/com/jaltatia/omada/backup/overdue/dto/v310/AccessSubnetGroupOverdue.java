/*
 * Data holder for an access subnet group: name, mode, default flag, included and excluded subnet
 * lists and site, with a reflective toString that prints every field.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class AccessSubnetGroupOverdue {
	private String id;
	private String groupName;
	private boolean systemDefault;
	private String mode;
	private List<SubnetOverdue> subnet;
	private List<SubnetOverdue> exceptSubnet;
	private String site;

	/**
	 * groupName is the only field with a public setter.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public AccessSubnetGroupOverdue() {
	}

	/**
	 * Leaves id and site null and sets both subnet lists to null, so readers must expect null
	 * lists.
	 */
	public AccessSubnetGroupOverdue(String groupName, String mode, boolean isSystemDefault) {
		this.groupName = groupName;
		this.mode = mode;
		this.systemDefault = isSystemDefault;
		this.subnet = null;
		this.exceptSubnet = null;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public String getId() {
		return id;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isSystemDefault() {
		return systemDefault;
	}

	public String getMode() {
		return mode;
	}

	public List<SubnetOverdue> getSubnet() {
		return subnet;
	}

	public List<SubnetOverdue> getExceptSubnet() {
		return exceptSubnet;
	}

	public String getSite() {
		return site;
	}
}

/*
 * Read-only holder of an AP's id, MAC and list of channel items, printed by a fixed-format
 * toString.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.ChannelItemOverdue;

import java.util.List;

public class ApChannelOverdue {

	private String id;
	private String mac;
	/**
	 * Package-private, so other classes in this package can assign it directly.
	 */
	List<ChannelItemOverdue> channelInfo;

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public List<ChannelItemOverdue> getChannelInfo() {
		return channelInfo;
	}

	@Override
	public String toString() {
		return "ApChannelOverdue(id=" + this.getId() + ", mac=" + this.getMac() + ", channelInfo=" + this.getChannelInfo() + ")";
	}
}

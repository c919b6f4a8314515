/*
 * Holds one detected rogue access point for a site: identity, radio details, signal, last-seen
 * time and a trusted flag. Only getters and toString are exposed.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class RogueApOverdue {
	private String id;
	private String name;
	private String ssid;
	private String mac;
	private String security;
	private Integer channel;
	private Integer band;
	private Integer beacon;
	private Integer signal;
	/**
	 * Primitive, so it reads 0 when never set.
	 */
	private long lastSeen;
	/**
	 * Primitive, so it defaults to false; it is read through isTrusted().
	 */
	private boolean isTrusted;
	private String site;

	public String getSite() {
		return this.site;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getSsid() {
		return this.ssid;
	}

	public String getMac() {
		return this.mac;
	}

	public Integer getChannel() {
		return this.channel;
	}

	public String getSecurity() {
		return this.security;
	}

	public long getLastSeen() {
		return this.lastSeen;
	}

	public Integer getBand() {
		return this.band;
	}

	public Integer getBeacon() {
		return this.beacon;
	}

	public Integer getSignal() {
		return this.signal;
	}

	public boolean isTrusted() {
		return this.isTrusted;
	}

	@Override
	public String toString() {
		// Prints mac under the label bssid and leaves site out of the output.
		return "RogueAp [id=" + id + ", name=" + name + ", ssid=" + ssid
				+ ", bssid=" + mac + ", channel=" + channel + ", security="
				+ security + ", band=" + band + ", beacon=" + beacon
				+ ", signal=" + signal + ", lastSeen=" + lastSeen
				+ ", isTrusted=" + isTrusted + "]";
	}
}

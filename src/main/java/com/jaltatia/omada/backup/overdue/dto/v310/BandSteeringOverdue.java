/*
 * Read-only holder of band steering settings for a site: an enable flag, two thresholds, a failure
 * limit, an id and a key, with a reflective toString.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BandSteeringOverdue {

	private String id;
	/**
	 * Primitive fields default to false and 0 when never assigned, so an absent value cannot be
	 * told apart from zero.
	 */
	private boolean enable;
	private int connectionThreshold;
	private int differenceThreshold;
	private int maxFailures;

	private String site;
	private String key;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public String getId() {
		return id;
	}

	public boolean isEnable() {
		return enable;
	}

	public int getConnectionThreshold() {
		return connectionThreshold;
	}

	public int getDifferenceThreshold() {
		return differenceThreshold;
	}

	public int getMaxFailures() {
		return maxFailures;
	}

	public String getSite() {
		return site;
	}

	public String getKey() {
		return key;
	}
}

/*
 * Holds two independent port flags, enable and topoNotify, for JSON, with reflection-based
 * equality, hashing and toString replacing what @Data would generate.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Port LLDP-MED Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortLldp extends CommonCloneable {

	/**
	 * Enable LLDP-MED<br/>
	 * 0: Disabled<br/>
	 * 1: Enabled<br/>
	 */
	@JsonProperty("enable")
	private Integer enable;

	/**
	 * Enable Topology Notification<br/>
	 * 0: Disabled<br/>
	 * 1: Enabled<br/>
	 */
	@JsonProperty("topoNotify")
	private Integer topoNotify;

	@Override
	public int hashCode() {
		// Both fields feed the hash, so changing either one after adding an instance to a HashSet
		// leaves it under a stale hash.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object other) {
		// Equal only when enable and topoNotify both match; enable 1 with topoNotify null differs
		// from enable 1 with topoNotify 0.
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}

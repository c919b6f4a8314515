/*
 * Describes a mirroring change: an operation code (0 adds, 1 deletes) applied to a set of port
 * numbers. clone gives the copy its own port set. Equality, hashing and text output are built by
 * reflection over both fields.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mirror Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortMirror extends CommonCloneable {
	/**
	 * Operation Type<br/>
	 * 0: Adding<br/>
	 * 1: Deleting<br/>
	 */
	@JsonProperty("operation")
	private Integer operation;

	/**
	 * Port List
	 */
	@JsonProperty("ports")
	private Set<Integer> ports;

	@Override
	public Object clone() {
		OswPortMirror clone = (OswPortMirror) super.clone();
		// A new HashSet means adding or removing ports on the clone leaves the original's set
		// unchanged. A null set stays null.
		clone.ports = null == ports ? null : new HashSet<>(ports);
		return clone;
	}

	@Override
	public int hashCode() {
		// The hash covers the operation code and the port set, matching what equals compares.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}

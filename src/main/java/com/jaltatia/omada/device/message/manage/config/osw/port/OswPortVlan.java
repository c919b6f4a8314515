/*
 * Holds a port's VLAN setup: the PVID plus the sets of tagged and untagged network IDs. clone
 * copies both sets separately, so the copy can be changed without touching the original. equals,
 * hashCode and toString work by reflection over all three fields, so sets with the same members
 * compare equal whatever their order.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Sets;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Port Vlan Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortVlan extends CommonCloneable {
	/**
	 * ID of PVID
	 */
	@JsonProperty("pvid")
	private Integer pvid;

	/**
	 * Tagged Networks
	 */
	@JsonProperty("tagNetworks")
	private Set<Integer> tagNetworks;

	/**
	 * UnTagged Networks
	 */
	@JsonProperty("untagNetworks")
	private Set<Integer> untagNetworks;

	@Override
	public Object clone() {
		OswPortVlan clone = (OswPortVlan) super.clone();
		// Each set is copied on its own and a null set stays null. For example, adding 10 to the
		// clone's tagNetworks leaves the original's tagNetworks as it was.
		if (null != clone.getTagNetworks()) {
			clone.setTagNetworks(Sets.newHashSet(clone.getTagNetworks()));
		}
		// The untagged set gets the same treatment as the tagged set above.
		if (null != clone.getUntagNetworks()) {
			clone.setUntagNetworks(Sets.newHashSet(clone.getUntagNetworks()));
		}
		return clone;
	}

	@Override
	public int hashCode() {
		// The hash is built from pvid and both network sets, matching what equals compares.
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

/*
 * Bundles every per-port setting (basic, PoE, VLAN, voice VLAN, 802.1X, isolation, storm control,
 * LLDP, bandwidth, STP, loopback, IGMP snooping, mirroring, counter clearing) that applies to the
 * ports in portList. Any of them may be null, and NON_NULL leaves null ones out of the JSON. clone
 * copies the port set and clones each present sub-configuration. equals, hashCode and toString
 * work by reflection over all fields, so they call each sub-configuration's own equals, hashCode
 * and toString.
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
 * Port Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortConfig extends CommonCloneable {
	/**
	 * The set of ports  need to be configured
	 */
	@JsonProperty("portList")
	private Set<Integer> portList;

	/**
	 * Port Basic Configuration
	 */
	@JsonProperty("port")
	private OswPortBasic port;

	/**
	 * Port PoE Configuration
	 */
	@JsonProperty("poe")
	private OswPortPoe poe;

	/**
	 * Port Vlan Configuration
	 */
	@JsonProperty("vlan")
	private OswPortVlan vlan;

	/**
	 * Port Voice Vlan Configuration
	 */
	@JsonProperty("voiceVlan")
	private OswPortVoiceVlan voiceVlan;

	/**
	 * Port 802.1X Configuration
	 */
	@JsonProperty("dot1x")
	private OswPortDot1x dot1x;

	/**
	 * Port Isolation Configuration
	 */
	@JsonProperty("portIsolation")
	private OswPortIsolation portIsolation;

	/**
	 * Port Storm Control Configuration
	 */
	@JsonProperty("stormCtrl")
	private OswPortStormCtrl stormCtrl;

	/**
	 * Port LLDP-MED Configuration
	 */
	@JsonProperty("lldp")
	private OswPortLldp lldp;

	/**
	 * Port Band Control Configuration
	 */
	@JsonProperty("bandCtrl")
	private OswPortBandCtrl bandCtrl;

	/**
	 * Port STP Configuration
	 */
	@JsonProperty("stp")
	private OswPortStp stp;

	/**
	 * Port Loopback Detection Configuration
	 */
	@JsonProperty("loopback")
	private OswPortLpd loopback;

	/**
	 * Port IGMP Snoop Configuration
	 */
	@JsonProperty("igmpSnoop")
	private OswPortIgmpSnoop igmpSnoop;

	/**
	 * Port Mirror Configuration
	 */
	@JsonProperty("mirroring")
	private OswPortMirror mirroring;

	/**
	 * Port Counters Clearing
	 */
	@JsonProperty("clearCounters")
	private OswPortClear clearCounters;

	@Override
	public Object clone() {
		// The lines below replace each reference field taken from super.clone() with a fresh set
		// or the sub-object's own clone(). This keeps edits to the clone's port set or
		// sub-configurations away from the original.
		OswPortConfig clone = (OswPortConfig) super.clone();
		if (null != clone.getPortList()) {
			// Guava's Sets.newHashSet makes a new HashSet with the same port numbers. A null
			// portList stays null.
			clone.setPortList(Sets.newHashSet(clone.getPortList()));
		}
		// A null sub-configuration stays null. Any new sub-configuration field needs a matching
		// line here to get its own clone.
		clone.port = null == port ? null : (OswPortBasic) port.clone();
		clone.poe = null == poe ? null : (OswPortPoe) poe.clone();
		clone.vlan = null == vlan ? null : (OswPortVlan) vlan.clone();
		clone.voiceVlan = null == voiceVlan ? null : (OswPortVoiceVlan) voiceVlan.clone();
		clone.dot1x = null == dot1x ? null : (OswPortDot1x) dot1x.clone();
		clone.portIsolation = null == portIsolation ? null : (OswPortIsolation) portIsolation.clone();
		clone.stormCtrl = null == stormCtrl ? null : (OswPortStormCtrl) stormCtrl.clone();
		clone.lldp = null == lldp ? null : (OswPortLldp) lldp.clone();
		clone.bandCtrl = null == bandCtrl ? null : (OswPortBandCtrl) bandCtrl.clone();
		clone.stp = null == stp ? null : (OswPortStp) stp.clone();
		clone.loopback = null == loopback ? null : (OswPortLpd) loopback.clone();
		clone.igmpSnoop = null == igmpSnoop ? null : (OswPortIgmpSnoop) igmpSnoop.clone();
		clone.mirroring = null == mirroring ? null : (OswPortMirror) mirroring.clone();
		clone.clearCounters = null == clearCounters ? null : (OswPortClear) clearCounters.clone();
		return clone;
	}

	@Override
	public int hashCode() {
		// Reflection covers the same fields as equals, so configurations that compare equal also
		// hash the same.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object other) {
		// Two configurations are equal only when their port sets and every sub-configuration field
		// compare equal through equals.
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public String toString() {
		// The output shows the class name and each field, with sub-configurations in their own
		// toString form.
		return ToStringBuilder.reflectionToString(this);
	}
}

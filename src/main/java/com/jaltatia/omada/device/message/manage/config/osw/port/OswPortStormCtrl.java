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
 * Port Storm Control Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortStormCtrl extends CommonCloneable {

	/**
	 * Flow Control For Unknown Unicast<br/>
	 * 0: Disabled<br/>
	 * others: Enabled for Unknown Unicast, and its value is the threshold
	 */
	@JsonProperty("unknownUnicast")
	private Integer unknownUnicast;

	/**
	 * Flow Control Threshold For Multicast<br/>
	 * 0: Disabled<br/>
	 * others: Enabled for Multicast, and its value is the threshold
	 */
	@JsonProperty("multicast")
	private Integer multicast;

	/**
	 * Flow Control Threshold For Broadcast<br/>
	 * 0: Disabled<br/>
	 * others: Enabled for Broadcast, and its value is the threshold
	 */
	@JsonProperty("broadcast")
	private Integer broadcast;

	/**
	 * Action After Threshold Exceeded<br/>
	 * 0: Drop packets<br/>
	 * 1: Shut down the port<br/>
	 */
	@JsonProperty("action")
	private Integer action;

	/**
	 * Recover Time<br/>
	 * 1: 1min<br/>
	 * 2: 2min<br/>
	 * 4: 4min<br/>
	 * 5: 5min<br/>
	 * 255: None<br/>
	 */
	@JsonProperty("recoverTime")
	private Integer recoverTime;

	/**
	 * The hash covers the three thresholds, action and recoverTime by reflection, so a field added
	 * later is included without changes here.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object other) {
		// A threshold of 0 (disabled) and a null threshold (left out of the JSON) are not equal.
		// Two configs with the same thresholds but a different action or recoverTime are also
		// unequal.
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public String toString() {
		// Lists every field, nulls included.
		return ToStringBuilder.reflectionToString(this);
	}
}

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
 * Port 802.1X Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortDot1x extends CommonCloneable {
	/**
	 * Enable 802.1X<br/>
	 * 0: No<br/>
	 * 1: Yes<br/>
	 */
	@JsonProperty("enable")
	private Integer enable;

	/**
	 * Enable MAB<br/>
	 * * When enabled, if 802.1X authentication failed,The authentication will be based on MAB<br/>
	 * 0: No<br/>
	 * 1: Yes<br/>
	 */
	@JsonProperty("mab")
	private Integer mab;

	/**
	 * Authorized<br/>
	 * 0: Auto<br/>
	 * 1: Forced-Authorized<br/>
	 * 2: Forced-Unauthorized<br/>
	 */
	@JsonProperty("authorized")
	private Integer authorized;

	/**
	 * The hash covers enable, mab and authorized by reflection, so a field added later is included
	 * without changes here.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object other) {
		// All three fields must match. A null field equals only null, so an unset authorized
		// differs from 0 (Auto).
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}

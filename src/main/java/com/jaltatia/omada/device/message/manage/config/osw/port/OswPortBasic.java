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
 * Basic Configuration
 *
 */
@NoArgsConstructor
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortBasic extends CommonCloneable {

	/**
	 * Port name
	 */
	@JsonProperty("name")
	private String name;

	/**
	 * Enable Port<br/>
	 * 0: No<br/>
	 * 1: Yes<br/>
	 */
	@JsonProperty("enable")
	private Integer enable;

	/**
	 * Speed Mode<br/>
	 * 0: Auto<br/>
	 * 1: 10M<br/>
	 * 2: 100M<br/>
	 * 3: 1G<br/>
	 * 4: 10G<br/>
	 * 5: 2.5G<br/>
	 * 6: 5G<br/>
	 * 7: 25G<br/>
	 * 8: 40G<br/>
	 * 9: 50G<br/>
	 * 10: 100G<br/>
	 * 11: 200G<br/>
	 * 12: 400G<br/>
	 * 255: Invalid<br/>
	 */
	@JsonProperty("linkSpeed")
	private Integer linkSpeed;

	/**
	 * Duplex Mode<br/>
	 * 0: Auto<br/>
	 * 1: Half<br/>
	 * 2: Full<br/>
	 * 255: Invalid<br/>
	 */
	@JsonProperty("duplex")
	private Integer duplex;

	/**
	 * The hash is built by reflection over every field, so a field added later joins the hash
	 * without changes here.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(final Object other) {
		// Equality compares every field by reflection, matching hashCode. A null field equals only
		// null, so an unset field differs from 0.
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@Override
	public String toString() {
		// Lists every field, nulls included.
		return ToStringBuilder.reflectionToString(this);
	}
}

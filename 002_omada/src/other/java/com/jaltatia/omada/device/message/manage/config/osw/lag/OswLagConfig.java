package com.jaltatia.omada.device.message.manage.config.osw.lag;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import lombok.Data;
import lombok.ToString;

/**
 * LAG Configuration
 *
 */
@ToString
@Data
public class OswLagConfig {
	/**
	 * LAG ID to be configured
	 */
	@JsonProperty("lagId")
	private Integer lagId;

	/**
	 * Operation Type<br/>
	 * 0: Deleting an LAG<br/>
	 * 1: Creating/Modifying an LAG<br/>
	 */
	@JsonProperty("operation")
	private Integer operation;

	/**
	 * LAG Mode<br/>
	 * 0: AGGREGATE<br/>
	 * 1: STATIC<br/>
	 * 2: LACP<br/>
	 */
	@JsonProperty("mode")
	private Integer mode;

	/**
	 * Set of ports in aggregation mode
	 */
	@JsonProperty("ports")
	private Set<Integer> ports;
}

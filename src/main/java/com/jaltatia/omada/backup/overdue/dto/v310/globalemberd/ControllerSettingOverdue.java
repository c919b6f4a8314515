/*
 * Jackson routes every property it reads into the map through setAdditionalProperty and writes the
 * map's entries back out as top-level properties through getAdditionalProperties.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.globalemberd;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/**
 * The controller setting embedded in a 3.1.0 AP. Nothing of it is restored, so its keys are kept
 * as they are read and written back unchanged.
 */
public class ControllerSettingOverdue {
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		// A name that is read twice keeps only its last value.
		this.additionalProperties.put(name, value);
	}
}

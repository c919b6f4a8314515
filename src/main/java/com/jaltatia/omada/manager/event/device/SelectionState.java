/*
 * Mutable holder of a set of string keys, a label and an enabled flag. The constructor keeps the
 * given set reference.
 */
package com.jaltatia.omada.manager.event.device;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SelectionState{
	private Set<String> keys;
	private String label;
	private boolean enabled;

	public SelectionState(Set<String> keys, String label, boolean enabled) {
		this.keys = keys;
		this.label = label;
		this.enabled = enabled;
	}
}

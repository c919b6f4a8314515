/*
 * This is a plain mutable bean with a no-argument constructor, so a binder can fill both fields by
 * name.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One address of a 3.1.0 MAC filter list, with its description.
 */
@Getter
@Setter
@NoArgsConstructor
public class MacAddressOverdue {
	private String address;
	private String description;
}

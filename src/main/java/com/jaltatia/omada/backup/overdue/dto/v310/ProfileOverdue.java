/*
 * This mutable bean maps only the site field, so any other key of a profile entry is left unmapped
 * by this class.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A 3.1.0 profile entry. Only its site is read; the load step keys the site's profiles by it.
 */
@Getter
@Setter
@NoArgsConstructor
public class ProfileOverdue {
	private String site;
}

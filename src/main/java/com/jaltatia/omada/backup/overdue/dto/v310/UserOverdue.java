/*
 * This mutable bean holds a user's login fields, last site and creation time, each filled through
 * Lombok setters after no-argument construction.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A 3.1.0 controller user. The role is given by its name.
 */
@Getter
@Setter
@NoArgsConstructor
public class UserOverdue {
	private String name;
	private String password;
	private String email;
	private String lastSite;
	private Date createdTime;
	private String roleName;
}

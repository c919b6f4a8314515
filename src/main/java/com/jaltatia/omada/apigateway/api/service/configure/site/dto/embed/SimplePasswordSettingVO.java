/*
 * Holds one password field with generated getter and setter only. Without toString, printing the
 * object shows the default class-and-hash form and not the password.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import lombok.Getter;
import lombok.Setter;

/**
 * The shared password of the simple password portal; copied by property name to and from
 * SimplePasswordSettingPO. toString is left out so the password is never logged.
 */
@Getter
@Setter
public class SimplePasswordSettingVO {
    private String password;
}

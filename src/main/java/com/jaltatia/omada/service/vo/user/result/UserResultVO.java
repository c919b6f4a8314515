/*
 * Describes one user in a result: id, type and role codes, name, email, verification, favorites, a
 * nested PrivilegeResultVO, the Boolean flags adopt, manage, license and alert, and an Integer
 * disaster.
 */
package com.jaltatia.omada.service.vo.user.result;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UserResultVO {
    private String id;
    private Integer type;
    private Integer roleType;
    private String name;
    private String email;
    private Boolean verified;
    private PrivilegeResultVO privilege;
    private List<String> favorites;

    private Boolean adopt;
    private Boolean manage;
    private Boolean license;
    private Boolean alert;
    private Integer disaster;
}

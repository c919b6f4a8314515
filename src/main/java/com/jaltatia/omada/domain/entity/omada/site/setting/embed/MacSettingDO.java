/*
 * Pairs a method string with a MAC address string, with Lombok accessors, toString and field-wise
 * equality.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MacSettingDO {
    private String method;
    private String mac;
}

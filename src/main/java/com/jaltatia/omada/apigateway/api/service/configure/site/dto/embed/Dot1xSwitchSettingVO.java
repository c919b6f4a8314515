/*
 * Plain holder that pairs a switch MAC with two port-number lists, dot1xPorts and mabPorts, and
 * has no validation.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Dot1xSwitchSettingVO {
    private String mac;
    private List<Integer> dot1xPorts;
    private List<Integer> mabPorts;
}

/*
 * Bean holding one client's name, MAC, type, wireless flag and total duration, with Lombok
 * accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientUptimeVO
{
    private String name;
    private Boolean wireless;
    private String type;
    private String mac;
    private Long totalDuration;
}

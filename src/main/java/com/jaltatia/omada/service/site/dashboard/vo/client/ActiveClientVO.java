/*
 * Mutable Lombok bean holding one client's name, MAC, type, wireless flag and total traffic.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ActiveClientVO
{

    private String name;
    private Boolean wireless;
    private String type;
    private String mac;
    private Long totalTraffic;
}

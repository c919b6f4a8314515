/*
 * Describes one channel by its number, AP count, client count, utilization and level, with Lombok
 * accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class ChannelVO {
    private Integer number;
    private Integer apNum;
    private Integer clientNum;
    private Double channelUtilization;
    private Integer level;
}

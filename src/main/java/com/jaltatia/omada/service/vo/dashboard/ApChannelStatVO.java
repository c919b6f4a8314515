/*
 * Plain data holder for one channel's statistics, with nullable boxed fields and Lombok accessors.
 */
package com.jaltatia.omada.service.vo.dashboard;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ApChannelStatVO {

    private Integer channel;

    private Integer apNum;

    private Integer clientNum;

    private Double channelUtilization;

}

/*
 * One dropout sample: a time, a drop count and a drop rate.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DropVO {
    private Long time;
    private Integer dropTimes;
    private Double dropRate;
}

/*
 * One timed retry sample; all three fields are nullable boxed values with Lombok accessors.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RetryVO {

    private Long time;

    private Integer retryTimes;

    private Double retryRate;

}

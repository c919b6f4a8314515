/*
 * One ISP load sample of total rate, latency and time, filled by a three-argument constructor; no
 * no-arg constructor exists.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class IspLoadStatVO {
    private Long totalRate;
    private Integer latency;
    private Long time;

    public IspLoadStatVO(Long totalRate, Integer latency, Long time) {
        this.totalRate = totalRate;
        this.latency = latency;
        this.time = time;
    }
}

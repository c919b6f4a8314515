/*
 * Mutable value holding a speed test's status, its id and its per-port result list, with
 * Lombok-generated accessors and toString.
 */
package com.jaltatia.omada.service.site.speedtest.bo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
public class SpeedTestBO
{
    private Integer status;
    private List<SpeedTestResultInfo> resultInfos;
    private String id;
}

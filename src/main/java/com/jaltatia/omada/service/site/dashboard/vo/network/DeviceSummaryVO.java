/*
 * Summarizes online device count, client count, utilization and total traffic in one
 * Lombok-accessed holder.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DeviceSummaryVO {
    private Integer onlineDevices;
    private Integer clients;
    private Double utilization;
    private Double totalTraffic;
}

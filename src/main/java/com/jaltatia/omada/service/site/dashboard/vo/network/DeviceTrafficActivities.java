/*
 * One time point carrying txData and dxData values, with Lombok getters and setters.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DeviceTrafficActivities {
    private Long time;
    private Double txData;
    private Double dxData;
}

/*
 * Keeps AP and switch DeviceTrafficActivities in two independent lists; either stays null until
 * set, since neither field has an initializer.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TrafficActivitiesVO {

    private List<DeviceTrafficActivities> apTrafficActivities;

    private List<DeviceTrafficActivities> switchTrafficActivities;
}

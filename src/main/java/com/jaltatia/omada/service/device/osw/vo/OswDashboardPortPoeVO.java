/*
 * Carries a port id with its PoE power and percent values, through Lombok-generated setters,
 * getters and toString.
 */
package com.jaltatia.omada.service.device.osw.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class OswDashboardPortPoeVO {
    @Getter
    private Integer portId;
    @Getter
    private Integer poePower;
    @Getter
    private Integer poePercent;
}

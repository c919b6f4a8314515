/*
 * Carries five Integer counts plus an Integer cloudAccessStatus, all nullable, with
 * Lombok-generated getters, setters and toString.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SnapshotVO {

    private Integer siteNum;

    private Integer countryNum;

    private Integer deviceNum;

    private Integer adminNum;

    private Integer cloudAccessStatus;

    private Integer alertNum;

}

/*
 * Rate and beacon control settings split into 2g and 5g groups. Each group has an enable flag,
 * lower and higher density values, a client rate requirement flag and a send-beacons flag. Only
 * the 2g group has a CCK rates flag.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Field;

@Data
public class RateAndBeaconCtrlDO {
    @Field("rate2g_control_enable")
    private Boolean rate2gCtrlEnable;

    /**
     * Typed as Number, unlike the other density fields, so any numeric value can be held here.
     */
    @Field("lower_density_2g")
    private Number lowerDensity2g;

    @Field("higher_density_2g")
    private Integer higherDensity2g;

    @Field("cck_rates_disable")
    private Boolean cckRatesDisable;

    @Field("client_rates_require_2g")
    private Boolean clientRatesRequire2g;

    @Field("send_beacons_2g")
    private Boolean sendBeacons2g;

    @Field("rate5g_control_enable")
    private Boolean rate5gCtrlEnable;

    @Field("lower_density_5g")
    private Integer lowerDensity5g;

    @Field("higher_density_5g")
    private Integer higherDensity5g;

    @Field("client_rates_require_5g")
    private Boolean clientRatesRequire5g;

    @Field("send_beacons_5g")
    private Boolean sendBeacons5g;
}

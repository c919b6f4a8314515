/*
 * Holds one site's summary row for the cached query layer: its name, key and region, an alert
 * count, and LAN and WLAN flags with device, user and guest counts.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.common.cache.query.Record;
import com.jaltatia.omada.common.cache.query.annotation.QueryField;

import lombok.Getter;
import lombok.Setter;

/**
 * Flags and counters are primitives, so any value never set reads as false or 0 rather than null.
 */
@Setter
@Getter
public class SiteSummaryVO extends Record {

    /**
     * Of this class's own fields, only name carries a query annotation, marked both sortable and
     * searchable.
     */
    @QueryField(name = "name", sortable = true, searchable = true)
    private String name;

    private String key;

    @Deprecated
    private String country;

    private String region;

    private boolean primary;

    private long alertNum;

    private boolean wan;

    private boolean lan;

    /**
     * Device counts are split by state for each medium, and WLAN adds an isolated count.
     */
    private long lanDeviceConnectedNum;

    private long lanDeviceDisconnectedNum;

    private boolean wlan;

    private long wlanDeviceConnectedNum;

    private long wlanDeviceDisconnectedNum;

    private long wlanDeviceIsolatedNum;

    private long lanUserNum;

    private long wlanUserNum;

    private long lanGuestNum;

    private long wlanGuestNum;

}

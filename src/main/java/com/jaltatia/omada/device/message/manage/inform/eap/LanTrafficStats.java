/*
 * Counters of one inform, read from JSON as Long values (netUtil as Integer). Each is null when
 * its key is missing.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * LAN port counters of an AP inform. Field names match ApLanTrafficBO, which copies them by name.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LanTrafficStats {

    @JsonProperty("rxPkts")
    private Long rxPkts;

    @JsonProperty("txPkts")
    private Long txPkts;

    @JsonProperty("rx")
    private Long rx;

    @JsonProperty("tx")
    private Long tx;

    @JsonProperty("rxDrop")
    private Long rxDropPkts;

    @JsonProperty("txDrop")
    private Long txDropPkts;

    @JsonProperty("rxErrPkts")
    private Long rxErrPkts;

    @JsonProperty("txErrPkts")
    private Long txErrPkts;

    @JsonProperty("netUtil")
    private Integer networkUtil;
}

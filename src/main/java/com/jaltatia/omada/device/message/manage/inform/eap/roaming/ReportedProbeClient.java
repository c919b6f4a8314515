/*
 * Flat record of a client's mac plus the ssid, bssid and channel read from the same JSON object.
 * All four are nullable and are omitted on output when null.
 */
package com.jaltatia.omada.device.message.manage.inform.eap.roaming;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReportedProbeClient {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("ssid")
    private String ssid;

    @JsonProperty("bssid")
    private String bssid;

    @JsonProperty("channel")
    private Integer channel;
}

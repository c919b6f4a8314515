/*
 * One candidate entry with mac, channel, rssi and snr. The three numbers are boxed Integer, so a
 * missing reading is null, not zero.
 */
package com.jaltatia.omada.device.message.manage.inform.eap.mesh;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Parent {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("channel")
    private Integer channel;

    @JsonProperty("rssi")
    private Integer rssi;

    @JsonProperty("snr")
    private Integer snr;
}

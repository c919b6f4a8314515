/*
 * Extends the shared adopt device info with a LAN MAC string and a list of per-WAN default MAC
 * entries; OsgAdoptRespBody carries it, and Jackson leaves out either field when null.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.AdoptDeviceInfo;
import com.jaltatia.omada.device.message.adopt.osg.OsgWanDefaultMac;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
public class OsgAdoptDeviceInfo extends AdoptDeviceInfo {
    @JsonProperty("lanMac") private String lanMac;
    @JsonProperty("wanDefaultMacs") private List<OsgWanDefaultMac> wanDefaultMacs;
}

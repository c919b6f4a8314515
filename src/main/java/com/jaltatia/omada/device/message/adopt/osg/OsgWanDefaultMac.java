/*
 * Pairs a WAN port id with its default MAC string for JSON, omitting null fields.
 */
package com.jaltatia.omada.device.message.adopt.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;

/**
 * WAN 端口的默认 MAC
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
@KeepClass
@Getter
@Setter
public class OsgWanDefaultMac {
  @JsonProperty("portId")
  private Integer portId;

  // Kept as a plain String; nothing here checks its format.
  @JsonProperty("defMac")
  private String defMac;
}

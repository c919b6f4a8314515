/*
 * Jackson-bound settings for RADIUS MAC authentication, carried as an optional block inside an
 * SsidC. Every field is a boxed type that may be null, and NON_NULL drops null fields, so only the
 * keys that were set are written, in the order fixed by @JsonPropertyOrder.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * {
 *    "enable": true,
 *    "ip": "192.168.0.252",
 *    "port": 1812,
 *    "pwd": "a",
 *    "macFmt": 1,
 *    "emptyPwd": true,
 *    "macFailOver": false
 *  }
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "enable",
        "ip",
        "port",
        "pwd",
        "macFmt",
        "emptyPwd",
        "macFailOver"
})
@ToString
public class RadiusMacAuthC extends CommonCloneable {

  @Getter
  @Setter
  @JsonProperty("enable")
  private Boolean enable;

  @Getter
  @Setter
  @JsonProperty("ip")
  private String ip;

  @Getter
  @Setter
  @JsonProperty("port")
  private Integer port;

  @Getter
  @Setter
  @JsonProperty("pwd")
  private String pwd;

  // Held as a plain Integer with no range check here, so whatever value is set is written as is.
  @Getter
  @Setter
  @JsonProperty("macFmt")
  private Integer macFmt;

  @Getter
  @Setter
  @JsonProperty("emptyPwd")
  private Boolean emptyPwd;

  @Getter
  @Setter
  @JsonProperty("macFailOver")
  private Boolean macFailOver;

}

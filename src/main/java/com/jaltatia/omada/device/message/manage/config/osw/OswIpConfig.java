/*
 * Holds IP settings (mode, address, mask, gateway, two DNS servers and a fallback address set) as
 * a JSON message body. Jackson maps each field by its @JsonProperty key, not by the field name:
 * preferredDNS travels as "perferredDNS" and fallBackGateway as "fallbackGateway". NON_NULL leaves
 * every null field out of the output.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;

/**
 * [OSW] 网络 - IP配置
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswIpConfig extends CommonCloneable {
  @JsonProperty("mode")
  private Integer mode;

  @JsonProperty("ip")
  private String ip;
  
  @JsonProperty("mask")
  private String mask;
  
  @JsonProperty("gw")
  private String gw;
  
  @JsonProperty("perferredDNS")
  private String preferredDNS;
  
  @JsonProperty("alternateDNS")
  private String alternateDNS;

  @JsonProperty("fallBackIp")
  private String fallBackIp;
  
  @JsonProperty("fallBackMask")
  private String fallBackMask;
  
  @JsonProperty("fallbackGateway")
  private String fallBackGateway;
}

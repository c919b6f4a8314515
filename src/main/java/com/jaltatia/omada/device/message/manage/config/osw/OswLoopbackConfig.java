/*
 * Holds two integer settings, enable and type, exchanged as JSON under those keys; NON_NULL omits
 * either field when it is null, so a message may carry just one of them.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;

/**
 * [OSW] 设备 - Loopback配置
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswLoopbackConfig extends CommonCloneable {
  @JsonProperty("enable")
  private Integer enable;

  @JsonProperty("type")
  private Integer type;

}

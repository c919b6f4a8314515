/*
 * Holds two integer settings, enable and locate, serialized under those JSON keys; NON_NULL leaves
 * either field out of the output when it is null.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;

/**
 * [OSW] 系统- Led开关和Led位置配置
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswLedConfig extends CommonCloneable {
  @JsonProperty("enable")
  private Integer enable;

  @JsonProperty("locate")
  private Integer locate;
}

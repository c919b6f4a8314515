/*
 * Carries WAN port numbers and an interval. The list must be non-empty, while interval, unlike
 * InternetVO's, may be null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotEmpty;

@Getter
@Setter
@ToString
public class WanPortsDTO {
  @NotEmpty(message = "wanPorts parameter [wanPorts] should not be null.")
  private List<Integer> wanPorts;
  private Integer interval;
}

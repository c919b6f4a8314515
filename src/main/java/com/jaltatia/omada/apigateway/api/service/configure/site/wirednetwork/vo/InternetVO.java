/*
 * Holds a site's WAN settings: site and mac identifiers, WAN port numbers, an interval, and
 * per-port IPv4, IPv6 and load-balance settings. Lombok supplies the accessors and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanLanPortSetting;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanLoadBalance;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanPortIpv6SettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanPortSettingVO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotEmpty;

@Getter
@Setter
@ToString
public class InternetVO {
  @NotNull(message = "Site parameter [site] should not be null.")
  private String site;
  @NotNull(message = "mac parameter [mac] should not be null.")
  private String mac;
  @NotEmpty(message = "wanPorts parameter [wanPorts] should not be null.")
  private List<Integer> wanPorts;
  @NotNull(message = "interval parameter [interval] should not be null.")
  private Integer interval;
  private List<WanLanPortSetting> wanLanPortSettings;
  @Valid
  @NotEmpty
  private List<WanPortSettingVO> wanPortSettings;
  private Integer wanIpv6Comptent;
  /**
   * A null list or object passes, and only values that are present get checked.
   */
  @Valid
  private List<WanPortIpv6SettingVO> wanPortIpv6Settings;
  @Valid
  private WanLoadBalance wanLoadBalance;
}

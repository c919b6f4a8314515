/*
 * Holds one wired LAN network for a site: name, purpose, VLAN, gateway subnet, DHCP, domain and
 * feature flags. Field constraints reject bad values, and @Valid extends the checks into the DHCP
 * settings and DHCP guard.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.DhcpGuardVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.DhcpSettingsVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.LanNetworkIpv6ConfigVO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class LanNetworkVO {
  private String id;
  private String site;
  @JsonProperty("primary")
  private Boolean primary;
  /**
   * The name is either one non-space visible character, or 2 to 128 characters whose first and
   * last are non-space, so "a b" passes and " ab" fails.
   */
  @NotNull
  @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$",
      message = "Parameter [name] should be "
          + "visible ASCII, between 1 and 128 characters.")
  private String name;
  @NotNull
  private String purpose;
  private List<Integer> interfaceIds;
  @NotNull(message = "Parameter [vlan] should not be null.")
  @Range(min = 1, max = 4090, message = "Value of vlan is from 1 to 4090.")
  private Integer vlan;
  @Pattern(regexp =
      "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])/(\\d|((1|2)\\d)|(30))\\b",
      message = "Parameter [gatewaySubnet] Invalid.")
  private String gatewaySubnet;
  @Valid
  private DhcpSettingsVO dhcpSettings;
  /**
   * Accepts a dotted IPv4 address, or hostname labels of up to 63 characters that end in a
   * top-level label of 2 to 6 letters. Null passes.
   */
  @Pattern(regexp = "((\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])(\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])){3}|([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6})",
      message = "Enter the valid domain name. For example, www.domain.example.")
  private String domain;
  @NotNull
  private Boolean igmpSnoopEnable;
  @Valid
  private DhcpGuardVO dhcpGuard;
  private Boolean portal;
  private String portalName;
  private Boolean accessControlRule;
  private Boolean rateLimit;
  private LanNetworkIpv6ConfigVO lanNetworkIpv6Config;
  private Boolean allLan;
}

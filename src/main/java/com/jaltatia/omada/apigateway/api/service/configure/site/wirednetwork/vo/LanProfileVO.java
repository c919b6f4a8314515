/*
 * Holds a LAN port profile for a site: its name, references to network IDs, numeric mode fields
 * and on/off flags. @Valid cascades the checks into storm control and bandwidth control.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;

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
public class LanProfileVO {
  private String id;
  private String site;
  private Integer flag;
  /**
   * Uses the same rule as LanNetworkVO's name: 1 to 128 visible ASCII characters, with no leading
   * or trailing space.
   */
  @NotNull
  @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$",
      message = "Parameter [name] should be "
          + "visible ASCII, between 1 and 128 characters.")
  private String name;
  /**
   * poe, dot1x and bandWidthCtrlType must each be present and can only be 0, 1 or 2.
   */
  @NotNull
  @Range(min = 0, max = 2, message = "Value of poe is from 0 to 2.")
  private Integer poe;
  /**
   * Network references are plain ID strings, and no constraint checks that they exist or are
   * non-empty.
   */
  private String nativeNetworkId;
  private List<String> tagNetworkIds;
  private List<String> untagNetworkIds;
  private String voiceNetworkId;
  @NotNull
  @Range(min = 0, max = 2, message = "Value of dot1x is from 0 to 2.")
  private Integer dot1x;
  @NotNull
  private Boolean portIsolationEnable;
  @NotNull
  private Boolean lldpMedEnable;
  private Boolean topoNotifyEnable;
  @NotNull
  @Range(min = 0, max = 2)
  private Integer bandWidthCtrlType;
  @Valid
  private StormCtrlVO stormCtrl;
  @Valid
  private BandCtrlVO bandCtrl;
  @NotNull
  private Boolean spanningTreeEnable;
  @NotNull
  private Boolean loopbackDetectEnable;
}

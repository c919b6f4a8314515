/*
 * Describes one LAN port's local VLAN binding as a Jackson-mapped JSON object with a fixed
 * property order. All three fields are boxed, and NON_NULL makes serialization drop any that are
 * null, so an entry with only lanPort set writes just that key.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
  "lanPort",
  "localVlanEnable",
  "localVlanId"
})
public class BindVlansEntryOverdue {

  @JsonProperty("lanPort")
  private String lanPort;
  @JsonProperty("localVlanEnable")
  private Boolean localVlanEnable;
  @JsonProperty("localVlanId")
  private Integer localVlanId;

  @Override
  public String toString() {
    return "lanport: " + lanPort + " vlanId: " + localVlanId + " enable: " + localVlanEnable;
  }


  public String getLanPort() {
    return lanPort;
  }


  public Boolean getLocalVlanEnable() {
    return localVlanEnable;
  }


  public Integer getLocalVlanId() {
    return localVlanId;
  }

}

/*
 * One network entry: an id, operation, VLAN, gateway and netmask, plus nested IGMP snooping and
 * DHCP guard configs, written to JSON in the order given by @JsonPropertyOrder. equals and
 * hashCode walk all non-static, non-transient fields by reflection, so the nested configs are
 * compared through their own equals. clone swaps each non-null nested config for its clone, so the
 * copy shares neither with the original.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * [OSW] 网络 - Network条目
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "vlan", "operation", "gateway", "netmask", "igmpSnoop", "dhcpGuard"})
public class OswNetworkEntry extends CommonCloneable {

  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public Object clone() {
    OswNetworkEntry copy = (OswNetworkEntry) super.clone();
    // Each nested object is checked for null on its own; a missing one simply stays null on the
    // copy.
    IgmpSnoopConfig igmpCopy = copy.getIgmpSnoop();
    if (igmpCopy != null) {
      copy.setIgmpSnoop((IgmpSnoopConfig) igmpCopy.clone());
    }
    DhcpGuardConfig dhcpGuardCopy = copy.getDhcpGuard();
    if (dhcpGuardCopy != null) {
      copy.setDhcpGuard((DhcpGuardConfig) dhcpGuardCopy.clone());
    }

    return copy;
  }

  // The field is named entryId but reads and writes the JSON key "id", which is also the key
  // @JsonPropertyOrder lists first.
  @JsonProperty("id")
  private Integer entryId;

  @JsonProperty("operation")
  private Integer operation;

  @JsonProperty("vlan")
  private Integer vlan;

  @JsonProperty("gateway")
  private String gateway;

  @JsonProperty("netmask")
  private String netmask;

  @JsonProperty("igmpSnoop")
  private IgmpSnoopConfig igmpSnoop;

  @JsonProperty("dhcpGuard")
  private DhcpGuardConfig dhcpGuard;

}

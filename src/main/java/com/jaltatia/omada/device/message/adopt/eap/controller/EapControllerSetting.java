package com.jaltatia.omada.device.message.adopt.eap.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.BaseControllerSetting;

/**
 * Adds EAP portal ports and a domain to the shared controller fields. The order lists the
 * inherited keys first so they are written ahead of the EAP-specific ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"controllerId", "acceptCompress", "managePort", "portalHttpPort",
    "portalHttpsPort", "controllerDomain"})
public class EapControllerSetting extends BaseControllerSetting {

  // Both portal ports are boxed, so null means the key was absent and is omitted on output.
  // Equality and hashing come from BaseControllerSetting, whose reflection also covers these
  // fields.
  @JsonProperty("portalHttpPort")
  private Integer portalHttpPort;

  @JsonProperty("portalHttpsPort")
  private Integer portalHttpsPort;

  // A null domain is left out of the JSON, just like the ports.
  @JsonProperty("controllerDomain")
  private String controllerDomain;

  /**
   * Getter method for property <tt>portalHttpPort</tt>.
   * 
   * @return property value of portalHttpPort
   */
  public Integer getPortalHttpPort() {
    return portalHttpPort;
  }

  /**
   * Getter method for property <tt>portalHttpsPort</tt>.
   * 
   * @return property value of portalHttpsPort
   */
  public Integer getPortalHttpsPort() {
    return portalHttpsPort;
  }


  /**
   * Getter method for property <tt>controllerDomain</tt>.
   * 
   * @return property value of controllerDomain
   */
  public String getControllerDomain() {
    return controllerDomain;
  }

  /**
   * Setter method for property <tt>portalHttpPort</tt>.
   * 
   * @param portalHttpPort value to be assigned to property portalHttpPort
   */
  public void setPortalHttpPort(Integer portalHttpPort) {
    this.portalHttpPort = portalHttpPort;
  }

  /**
   * Setter method for property <tt>portalHttpsPort</tt>.
   * 
   * @param portalHttpsPort value to be assigned to property portalHttpsPort
   */
  public void setPortalHttpsPort(Integer portalHttpsPort) {
    this.portalHttpsPort = portalHttpsPort;
  }

  /**
   * Setter method for property <tt>controllerDomain</tt>.
   * 
   * @param controllerDomain value to be assigned to property controllerDomain
   */
  public void setControllerDomain(String controllerDomain) {
    this.controllerDomain = controllerDomain;
  }
}

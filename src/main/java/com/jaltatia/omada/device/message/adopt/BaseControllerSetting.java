package com.jaltatia.omada.device.message.adopt;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Controller fields shared by the device-type subclasses. Jackson maps each field by the key in
 * its JsonProperty, so renaming a Java field does not change the JSON.
 */
public abstract class BaseControllerSetting {

  @JsonProperty("controllerId")
  private String controllerId;

  @JsonProperty("acceptCompress")
  private List<String> acceptCompress;

  @JsonProperty("managePort")
  private Integer managePort;

  @Override
  public int hashCode() {
    // The reflection builders walk the runtime class and its superclasses, so subclass fields are
    // also hashed, compared and printed. Transient fields are skipped.
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  /**
   * Subclasses call this no-argument constructor, which lets Jackson create them before it sets
   * the fields.
   */
  public BaseControllerSetting() {}

  /**
   * Getter method for property <tt>controllerId</tt>.
   * 
   * @return property value of controllerId
   */
  public String getControllerId() {
    return controllerId;
  }

  /**
   * Getter method for property <tt>acceptCompress</tt>.
   * 
   * @return property value of acceptCompress
   */
  public List<String> getAcceptCompress() {
    return acceptCompress;
  }

  /**
   * Getter method for property <tt>managePort</tt>.
   * 
   * @return property value of managePort
   */
  public Integer getManagePort() {
    return managePort;
  }

  /**
   * Setter method for property <tt>controllerId</tt>.
   * 
   * @param controllerId value to be assigned to property controllerId
   */
  public void setControllerId(String controllerId) {
    this.controllerId = controllerId;
  }

  /**
   * Setter method for property <tt>acceptCompress</tt>.
   * 
   * @param acceptCompress value to be assigned to property acceptCompress
   */
  public void setAcceptCompress(List<String> acceptCompress) {
    this.acceptCompress = acceptCompress;
  }

  /**
   * Setter method for property <tt>managePort</tt>.
   * 
   * @param managePort value to be assigned to property managePort
   */
  public void setManagePort(Integer managePort) {
    this.managePort = managePort;
  }
}

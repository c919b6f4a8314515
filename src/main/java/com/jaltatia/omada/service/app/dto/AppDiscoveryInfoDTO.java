/*
 * Mutable bean whose five fields are filled through setters and read through getters. Every field
 * starts as null, and toString prints all of them.
 */
package com.jaltatia.omada.service.app.dto;

/**
 * What the app is told about this controller when it discovers it.
 */
public class AppDiscoveryInfoDTO {

  private String id;

  private String name;

  /**
   * Text rather than a number, unlike the Integer version in ComponentDTO.
   */
  private String version;

  private String model;

  /**
   * Boxed, so it stays null until it is set.
   */
  private Integer platformType;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public Integer getPlatformType() {
    return platformType;
  }

  public void setPlatformType(Integer platformType) {
    this.platformType = platformType;
  }

  @Override
  public String toString() {
    return "AppDiscoveryInfoDTO(id=" + getId() + ", name=" + getName() + ", version=" + getVersion()
        + ", model=" + getModel() + ", platformType=" + getPlatformType() + ")";
  }
}

/*
 * Mutable name and version pair. It can be built directly from the two values or copied from a
 * ComponentDefinitionBO read from the resources.
 */
package com.jaltatia.omada.service.app.dto;

import com.jaltatia.omada.service.app.bo.ComponentDefinitionBO;

/**
 * One component offered to the app: its name and version.
 */
public class ComponentDTO {

  private String name;

  private Integer version;

  public ComponentDTO(String name, Integer version) {
    this.name = name;
    this.version = version;
  }

  /**
   * Copies both values as they are, nulls included. A null definition throws NullPointerException
   * at the first getter call.
   */
  public ComponentDTO(ComponentDefinitionBO definition) {
    this(definition.getName(), definition.getVersion());
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  @Override
  public String toString() {
    return "ComponentDTO(name=" + getName() + ", version=" + getVersion() + ")";
  }
}

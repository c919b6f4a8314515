/*
 * Immutable value built by Jackson through the annotated constructor. Because there are no
 * setters, name and version are fixed once the object is created.
 */
package com.jaltatia.omada.service.app.bo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One app component definition read from the JSON resources: its name and version.
 */
public class ComponentDefinitionBO {

  private String name;

  /**
   * Boxed, so a definition without a version keeps null instead of defaulting to 0.
   */
  private Integer version;

  /**
   * Jackson builds this from the keys name and version. A missing key leaves that value null.
   */
  @JsonCreator
  public ComponentDefinitionBO(@JsonProperty(value = "name") String name,
                               @JsonProperty(value = "version") Integer version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public Integer getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "ComponentDefinitionBO(name=" + getName() + ", version=" + getVersion() + ")";
  }
}

/*
 * Component definition read by Jackson through the @JsonCreator constructor from the JSON keys
 * name, version and quickSetup. Name and version are handed to ComponentDefinitionBO; quickSetup
 * stays a Boolean, so it is null when the key is absent and toString prints it that way.
 */
package com.jaltatia.omada.service.app.bo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AppComponentDefinitionBO extends ComponentDefinitionBO{

  private Boolean quickSetup;

  @JsonCreator
  public AppComponentDefinitionBO(@JsonProperty(value = "name") String name,
                                  @JsonProperty(value = "version") Integer version,
                                  @JsonProperty(value = "quickSetup") Boolean quickSetup) {
    super(name, version);
    this.quickSetup=quickSetup;
  }

  public Boolean getQuickSetup() {
    return quickSetup;
  }

  @Override
  public String toString() {
    return "AppComponentDefinitionBO(super=" + super.toString() + ", quickSetup=" + getQuickSetup() + ")";
  }
}

/*
 * Component definition built by Jackson through the annotated constructor, which maps the JSON
 * keys name, version and mesh. Name and version go to ComponentDefinitionBO, and the mesh flag is
 * kept here as a nullable Boolean that toString appends.
 */
package com.jaltatia.omada.service.app.bo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AppApComponentDefinitionBO extends ComponentDefinitionBO{

  private Boolean mesh;

  @JsonCreator
  public AppApComponentDefinitionBO(@JsonProperty(value = "name") String name,
                                    @JsonProperty(value = "version") Integer version,
                                    @JsonProperty(value = "mesh") Boolean mesh) {
    super(name, version);
    this.mesh=mesh;
  }

  public Boolean getMesh() {
    return mesh;
  }

  @Override
  public String toString() {
    return "AppApComponentDefinitionBO(super=" + super.toString() + ", mesh=" + getMesh() + ")";
  }
}

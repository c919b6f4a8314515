/*
 * Holder for the AP component list. The list is reachable both through the public field and
 * through the getter and setter, which share it without copying; it is null until it is set.
 */
package com.jaltatia.omada.service.app.dto;

import java.util.List;

public class AppApComponentInfoDTO {
  public List<com.jaltatia.omada.service.app.dto.ComponentDTO> componentList;

  public List<com.jaltatia.omada.service.app.dto.ComponentDTO> getComponentList() {
    return componentList;
  }

  public void setComponentList(List<com.jaltatia.omada.service.app.dto.ComponentDTO> componentList) {
    this.componentList = componentList;
  }

  @Override
  public String toString() {
    return "AppApComponentInfoDTO(componentList=" + getComponentList() + ")";
  }
}

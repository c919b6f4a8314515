/*
 * Holder for the switch component list that getSwitchComponentInfo returns. The setter stores the
 * given list without copying it, and the list stays null until set, which toString also shows.
 */
package com.jaltatia.omada.service.app.dto;

import java.util.List;

public class AppSwitchComponentInfoDTO {

  private List<com.jaltatia.omada.service.app.dto.ComponentDTO> componentList;

  public List<com.jaltatia.omada.service.app.dto.ComponentDTO> getComponentList() {
    return componentList;
  }

  public void setComponentList(List<com.jaltatia.omada.service.app.dto.ComponentDTO> componentList) {
    this.componentList = componentList;
  }

  @Override
  public String toString() {
    return "AppSwitchComponentInfoDTO(componentList=" + getComponentList() + ")";
  }
}

/*
 * Contract for fetching component lists for app clients, split by kind: general and AP lookups
 * take an isOmadacApp flag, while the switch and gateway lookups take no arguments.
 */
package com.jaltatia.omada.service.app;

import com.jaltatia.omada.service.app.dto.AppApComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.AppComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.AppGatewayComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.AppSwitchComponentInfoDTO;

/**
 * @description APP组件管理服务接口
 */
public interface AppComponentService {

  AppComponentInfoDTO getComponentInfo(boolean isOmadacApp);

  AppApComponentInfoDTO getApComponentInfo(boolean isOmadacApp);

  AppSwitchComponentInfoDTO getSwitchComponentInfo();

  AppGatewayComponentInfoDTO getGatewayComponentInfo();
}

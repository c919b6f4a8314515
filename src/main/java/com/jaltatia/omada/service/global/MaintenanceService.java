/*
 * Declares one operation that takes a UIInterfaceDO to update the UI interface setting and reports
 * the outcome as an OperationResponse.
 */
package com.jaltatia.omada.service.global;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;

public interface MaintenanceService {
    OperationResponse updateUiInterface(UIInterfaceDO uiInterfaceDO);
}

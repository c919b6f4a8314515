/*
 * Updates the stored UI interface settings. It loads the single record with id "uiInterface" and
 * copies seven display fields from the input onto it. If no record exists, it returns DB_ERROR and
 * writes nothing.
 */
package com.jaltatia.omada.service.global.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.service.global.MaintenanceService;

import org.springframework.beans.factory.annotation.Autowired;

public class MaintenanceServiceImpl implements MaintenanceService {


    @Autowired
    UIInterfaceRepository uiInterfaceRepository;

    /**
     * update the ui interface settings
     */
    @Override
    public OperationResponse updateUiInterface(UIInterfaceDO uiInterfaceDO) {
        // The existing record is required; the input is used only as a source of values, so its
        // own id is never used.
        UIInterfaceDO interfaceDO = uiInterfaceRepository.findById("uiInterface").orElse(null);
        if(interfaceDO ==null){
            return OperationResponse.DB_ERROR;
        }
        // Values are copied as given, so a null in the input replaces the stored value for that
        // field.
        interfaceDO.setFixedMenu(uiInterfaceDO.getFixedMenu());
        interfaceDO.setRefreshBtnEnable(uiInterfaceDO.getRefreshBtnEnable());
        interfaceDO.setRefreshRate(uiInterfaceDO.getRefreshRate());
        interfaceDO.setShowPDevices(uiInterfaceDO.getShowPDevices());
        interfaceDO.setTimeZone(uiInterfaceDO.getTimeZone());
        interfaceDO.setUse24hour(uiInterfaceDO.getUse24hour());
        interfaceDO.setWebsocketEnable(uiInterfaceDO.getWebsocketEnable());
        // Fields of the stored record outside the seven copied above keep their values when it is
        // saved.
        uiInterfaceRepository.save(interfaceDO);
        return OperationResponse.SUCCESS;
    }
}

/*
 * Reads the controller id record stored under the fixed key "controllerId" through the injected
 * repository. findControllerId returns null when no record exists. getControllerId builds on it
 * and turns both a missing record and an empty id into null.
 */
package com.jaltatia.omada.manager.repository.global.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.repository.omada.global.ControllerIdRepository;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ControllerSettingRepoServiceImpl implements ControllerSettingRepoService {

    public static ControllerIdDO cachedControllerId = null;

    @Autowired
    private ControllerIdRepository controllerIdRepository;

    @Override
    public ControllerIdDO findControllerId() {
        return controllerIdRepository.findById("controllerId").orElse(null);
    }

    @Override
    public String getControllerId() {
        // Null and empty ids both come back as null, so callers need only one check.
        ControllerIdDO cido = findControllerId();
        if (cido != null && !StringUtil.isEmpty(cido.getControllerId())) {
            return cido.getControllerId();
        }
        return null;
    }
}

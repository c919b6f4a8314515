/*
 * Contract for looking up the stored controller id record and its id string.
 */
package com.jaltatia.omada.manager.repository.global;

import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;

public interface ControllerSettingRepoService {

    ControllerIdDO findControllerId();

    String getControllerId();
}

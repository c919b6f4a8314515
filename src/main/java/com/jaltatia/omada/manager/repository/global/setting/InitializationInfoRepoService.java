/*
 * Contract for saving and reading the initialization record and asking whether it is marked
 * configured.
 */
package com.jaltatia.omada.manager.repository.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;

public interface InitializationInfoRepoService {

    void saveInitializationInfo(InitializationInfoDO iido);

    InitializationInfoDO getInitializationInfo();

    boolean isInitialized();
}

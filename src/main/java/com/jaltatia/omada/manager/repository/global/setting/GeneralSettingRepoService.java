/*
 * Contract for reading and saving general setting records by id, plus a getter and setter for
 * their expImprove flag.
 */
package com.jaltatia.omada.manager.repository.global.setting;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;

public interface GeneralSettingRepoService {

    GeneralSettingDO getGeneralSetting(String id);

    OperationResponse saveGeneralSetting(GeneralSettingDO gsdo);

    Boolean isExpImprove();

    void setExpImprove(Boolean expImprove);
}

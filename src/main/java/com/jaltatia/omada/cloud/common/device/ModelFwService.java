/*
 * Declares the contract for storing firmware records per device model, looking them up by compound
 * model or category, refreshing them from an AP record, and removing cached firmware files.
 */
package com.jaltatia.omada.cloud.common.device;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;

import java.util.List;

/**
 * Model and firmware records of device models, and the local firmware file cache.
 */
public interface ModelFwService {

    void saveModelFw(ModelFwDO mfdo);

    ModelFwDO findByCompoundModel(String compoundModel);

    void updateFromAp(ApDO ado);

    List<ModelFwDO> listAll();

    List<ModelFwDO> listByCategory(int category);

    void deleteAll();

    void cleanOrphanFirmwareFiles();

    void cleanOldFirmware();
}

/*
 * Loads and saves general setting records by id, and reads and writes the expImprove flag of the
 * record under the fixed id "generalSetting". The flag is cached in a field after the first
 * successful read. setExpImprove writes through to the repository and then updates that cache.
 */
package com.jaltatia.omada.manager.repository.global.setting.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GeneralSettingRepoServiceImpl implements GeneralSettingRepoService {

    private static final Logger log = LoggerFactory.getLogger(GeneralSettingRepoServiceImpl.class);

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    /**
     * Null means not yet loaded. It holds a value once a record has been read, or once the flag
     * has been set on an existing record.
     */
    private Boolean expImproveCache;

    @Override
    public GeneralSettingDO getGeneralSetting(String id) {
        return generalSettingRepository.findById(id).orElse(null);
    }

    @Override
    public OperationResponse saveGeneralSetting(GeneralSettingDO gsdo) {
        if (gsdo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        generalSettingRepository.save(gsdo);
        return OperationResponse.SUCCESS;
    }

    @Override
    public Boolean isExpImprove() {
        if (expImproveCache != null) {
            return expImproveCache;
        }
        GeneralSettingDO gsdo = generalSettingRepository.findById("generalSetting").orElse(null);
        // With no record, false is returned without caching, so a later call queries the
        // repository again.
        if (gsdo == null) {
            return false;
        }
        // A null stored flag is cached as false.
        expImproveCache = Boolean.TRUE.equals(gsdo.getExpImprove());
        return expImproveCache;
    }

    @Override
    public void setExpImprove(Boolean expImprove) {
        GeneralSettingDO gsdo = generalSettingRepository.findById("generalSetting").orElse(null);
        // With no record, nothing is saved and the cache stays as it was.
        if (gsdo == null) {
            return;
        }
        gsdo.setExpImprove(expImprove);
        generalSettingRepository.save(gsdo);
        expImproveCache = expImprove;
    }
}

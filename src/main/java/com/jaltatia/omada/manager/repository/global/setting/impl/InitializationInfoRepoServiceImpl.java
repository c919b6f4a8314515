/*
 * Stores the single initialization record under the id "initialization" and keeps the last saved
 * or loaded copy in a field. Saving and reading both synchronize on one lock object, so the cache
 * and the repository stay in step. isInitialized builds on the cached read.
 */
package com.jaltatia.omada.manager.repository.global.setting.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.InitializationInfoRepository;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class InitializationInfoRepoServiceImpl implements InitializationInfoRepoService {

    private static final Logger log = LoggerFactory.getLogger(InitializationInfoRepoServiceImpl.class);

    private final Object lock = new Object();

    @Autowired
    private InitializationInfoRepository initializationInfoRepository;

    /**
     * Null means not loaded yet, or no record was found. A missing record is therefore looked up
     * again on each read.
     */
    private InitializationInfoDO initializationInfoCache = null;

    @Override
    public void saveInitializationInfo(InitializationInfoDO iido) {
        if (iido == null) {
            return;
        }
        // The fixed id means every save overwrites the one record.
        iido.setId("initialization");
        synchronized (lock) {
            initializationInfoCache = initializationInfoRepository.save(iido);
        }
    }

    @Override
    public InitializationInfoDO getInitializationInfo() {
        synchronized (lock) {
            if (this.initializationInfoCache == null) {
                this.initializationInfoCache = initializationInfoRepository
                        .findById("initialization")
                        .orElse(null);
            }
            return this.initializationInfoCache;
        }
    }

    @Override
    public boolean isInitialized() {
        InitializationInfoDO iido = getInitializationInfo();
        // A missing record counts as not initialized.
        return iido != null && iido.getConfigured();
    }
}

/*
 * Clears the stored firmware details of every model firmware record and writes all of them back in
 * one batch. The cleared fields are the last version, release log, title, URL and MD5; the type is
 * set to 0.
 */
package com.jaltatia.omada.service.device.upgrade;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.domain.repository.omada.global.ModelFwRepository;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * reset available firmware info of modelFw
 */
public class ModelFwResetUpgrade extends CompatibleBase {

    private static final Logger log = LoggerFactory.getLogger(ModelFwResetUpgrade.class);

    /**
     * Looked up in init; upgrade uses it to load and then save.
     */
    private ModelFwRepository modelFwRepository;

    public ModelFwResetUpgrade(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        this.modelFwRepository = SpringContextHolder.getBean(ModelFwRepository.class);
    }

    @Override
    public void upgrade() {
        List<ModelFwDO> modelFws = CollectionConverter.toList(this.modelFwRepository.findAll());
        // An empty table ends the upgrade without a saveAll call.
        if (CollectionUtils.isEmpty(modelFws)) {
            return;
        }
        // Every record is reset the same way, whatever its current values, so running twice gives
        // the same result. fwType goes to 0, not null.
        modelFws.forEach(m -> {
            m.setLastFwVer(null);
            m.setFwReleaseLog(null);
            m.setFwTitle(null);
            m.setFwType(0);
            m.setFwUrl(null);
            m.setFwMD5(null);
        });
        this.modelFwRepository.saveAll(modelFws);
    }

}

/*
 * Stores and returns the controller id. The id is kept as a single database record under the fixed
 * key "controllerId" and in a static cache shared by every instance. An update rejects blank
 * input, saves the record and then refreshes the cache. A read returns the cached value, or loads
 * it from the repository when the cache is blank.
 */
package com.jaltatia.omada.service.global.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.ControllerIdDO;
import com.jaltatia.omada.domain.repository.omada.global.ControllerIdRepository;
import com.jaltatia.omada.service.global.ControllerIdService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ControllerIdServiceImpl implements ControllerIdService {

    private static final Logger logger = LoggerFactory.getLogger(ControllerIdServiceImpl.class);

    /**
     * Static, so one value is shared by all instances in the JVM; it stays null until an update or
     * a successful load.
     */
    private static String controllerId = null;

    @Autowired
    private ControllerIdRepository controllerIdRepository;

    @Override
    public OperationResponse updateControllerId(String controllerId) {
        // Blank input is rejected before anything is written, so neither the record nor the cache
        // changes.
        if (StringUtil.isBlank(controllerId)) {
            return OperationResponse.PARAM_ERROR;
        }
        ControllerIdDO controllerIdDO = new ControllerIdDO();
        controllerIdDO.setId("controllerId");
        controllerIdDO.setControllerId(controllerId);

        // The fixed id means every update replaces the same single record.
        controllerIdRepository.save(controllerIdDO);

        // The cache is set only after save returns, so an exception from save leaves the old
        // cached value in place.
        ControllerIdServiceImpl.controllerId = controllerId;

        return OperationResponse.SUCCESS;
    }

    @Override
    public String getControllerId() {
        if (!StringUtil.isBlank(controllerId)) {
            return controllerId;
        }
        ControllerIdDO controllerIdDO = this.findControllerIdDO();
        if (controllerIdDO == null || StringUtil.isBlank(controllerIdDO.getControllerId())) {
            logger.warn("Controller id is null.");
            // Null is not cached, so each later call queries the repository again until an id
            // exists.
            return null;
        }
        controllerId = controllerIdDO.getControllerId();
        return controllerId;
    }

    private ControllerIdDO findControllerIdDO() {
        return controllerIdRepository.findById("controllerId").orElse(null);
    }

    /**
     * Replaces the autowired repository, for example in tests.
     */
    public void setControllerIdRepo(ControllerIdRepository controllerIdRepo) {
        this.controllerIdRepository = controllerIdRepo;
    }
}

/*
 * Binds the generic adopt-failure handling of AdoptFailHandler to OSW devices by passing an
 * injected OswMtrService up to the base class through setMtrService, keeping no service reference
 * here.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.OswMtrService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSW adopt failed event handler
 */
@KeepClassNameAndSetter
public class OswAdoptFailHandler extends AdoptFailHandler<OswMtrService> {

    private static final Logger logger = LoggerFactory.getLogger(OswAdoptFailHandler.class);

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.setMtrService(oswMtrService);
    }

}

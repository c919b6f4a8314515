/*
 * Binds the generic adopt-failure handling of AdoptFailHandler to access points by passing an
 * injected ApMtrService up to the base class through setMtrService, keeping no service reference
 * here.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.ApMtrService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EAP adopt failed event handler
 */
@KeepClassNameAndSetter
public class EapAdoptFailHandler extends AdoptFailHandler<ApMtrService> {

    private static final Logger logger = LoggerFactory.getLogger(EapAdoptFailHandler.class);

    public void setApMtrService(ApMtrService apMtrService) {
        this.setMtrService(apMtrService);
    }

}

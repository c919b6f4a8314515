/*
 * Binds the generic adopt-failure handling of AdoptFailHandler to OSG devices by passing an
 * injected OsgMtrService up to the base class through setMtrService, keeping no service reference
 * here.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSG adopt failed event handler
 */
@KeepClassNameAndSetter
public class OsgAdoptFailHandler extends AdoptFailHandler<OsgMtrService> {

    private static final Logger logger = LoggerFactory.getLogger(OsgAdoptFailHandler.class);

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.setMtrService(osgMtrService);
    }

}

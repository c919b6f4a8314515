/*
 * Gives the hardware controller's startup its init and start steps, which only log that there is
 * no board; neither holds state nor fails.
 */
package com.jaltatia.omada.start.mongo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The board side of a hardware controller (OC200, OC300). The boards are devices that this build
 * does not drive: this is a plain stand-in that lets a hardware type start.
 */
public class HardwareController {

    private static final Logger LOG = LoggerFactory.getLogger(HardwareController.class);

    public void init() {
        LOG.info("hardware controller: no board to initialise");
    }

    public void start() {
        LOG.info("hardware controller: no board to start");
    }
}

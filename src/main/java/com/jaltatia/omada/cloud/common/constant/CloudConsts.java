/*
 * Holds only static constants and the rollingStatus enum, and the private constructor keeps the
 * class from being instantiated. FIRMWARE_DIR is a relative path built with the platform
 * separator, so it reads data\firmware on Windows and data/firmware elsewhere.
 */
package com.jaltatia.omada.cloud.common.constant;

import java.io.File;

/**
 * Constants of the cloud part: where downloaded device firmware is kept (under eap.home) and the
 * states of a site's rolling upgrade.
 */
public final class CloudConsts {

    /**
     * Downloaded device firmware, one file per compound model ("/" in the model becomes "%").
     */
    public static final String FIRMWARE_DIR = "data" + File.separator + "firmware";

    /**
     * The same directory, as the firmware cache cleaning names it.
     */
    public static final String PRIVATE_FW_DIR = FIRMWARE_DIR;

    private CloudConsts() {
    }

    /**
     * State of a site's rolling upgrade: nothing queued and no results, devices still queued, or
     * the queue done with results to report.
     */
    public enum rollingStatus {
        IDLE(0),
        ROLLING(1),
        FINISH(2);

        private final int status;

        rollingStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the code set in the constructor, not the ordinal: IDLE is 0, ROLLING 1 and
         * FINISH 2.
         */
        public int getStatus() {
            return status;
        }
    }
}

/*
 * Reads feature switches from omada.properties through ConfigLoader each time a switch is asked
 * for, so the answer is whatever that config holds at the call.
 */
package com.jaltatia.omada.common.omadac;

import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;

/**
 * Switches of controller behaviour that are read from omada.properties.
 */
public class OmadacFeatures {

    private static final String SKIP_FRAME_ENCRYPTION_KEY = "device.frame.encryption.skip";

    private OmadacFeatures() {
    }

    /**
     * True when the adopt channel keeps its plain length prefix instead of the encrypted one. Read
     * from omada.properties key device.frame.encryption.skip; off when the file or the key is
     * missing, so frames are encrypted by default.
     */
    public static boolean skipFrameEncryption() {
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        // Checks both levels: a missing config object or a missing key returns false before
        // getBoolean is reached.
        if (null == config || null == config.getValue(SKIP_FRAME_ENCRYPTION_KEY)) {
            return false;
        }
        // Any value other than "true" in any case, such as "yes" or "1", also gives false.
        return config.getBoolean(SKIP_FRAME_ENCRYPTION_KEY);
    }
}

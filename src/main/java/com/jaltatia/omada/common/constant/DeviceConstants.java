package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.crypto.AesUtil;

/**
 * Constants for device operations including encrypted keys and network configurations.
 * Contains encrypted keys, timeout values, and device-specific defaults.
 */
public class DeviceConstants {
    /** Encrypted form of {@link #decryptedPrimaryKey}. */
    public static final String ENCRYPTION_KEY = "HXRrhDomraUXL1TS0ogjtg==";

    /** Encrypted form of {@link #decryptedSecondaryKey}. */
    public static final String ENCRYPTION_KEY_COPY = "HXRrhDomraUXL1TS0ogjtg==";

    /** Decrypted primary key. */
    public static String decryptedPrimaryKey = "";

    /** Decrypted secondary key. */
    public static String decryptedSecondaryKey = "";

    /** Maximum batch size for device adoption (from configuration). */
    public static Integer MAX_ADOPT_BATCH_SIZE = PropertyConfig.getInteger("max.device.adopt.each.batch", 100);

    /** Maximum batch limit (50). */
    public static Integer MAX_BATCH_LIMIT = 50;

    public static final int MAX_DEVICE_NUM = CloudConstants.DEVICE_AMOUNT_LIMIT;

    /** Default IP address for network interfaces. */
    public static final String DEFAULT_IP = "0.0.0.0";

    /** Default timeout in milliseconds (10 minutes). */
    public static final int TIMEOUT_MS_10MIN = 600000;

    /** Invalid code value (-1). */
    public static final int INVALID_CODE = -1;

    /** Invalid code value (-2). */
    public static final int INVALID_CODE_NEG2 = -2;

    /** Upgrade send timeout in seconds (from configuration). */
    public static Integer UPGRADE_SEND_TIMEOUT_SECONDS = PropertyConfig.getInteger("upgrade.file.send.timeout", 10 * 60);

    static {
        // This runs once during class initialization, after the static fields above are assigned,
        // and replaces their "" defaults. If decryption throws, initialization fails and every
        // later use of DeviceConstants throws NoClassDefFoundError.
        decryptedPrimaryKey = AesUtil.decryptString(ENCRYPTION_KEY);
        decryptedSecondaryKey = AesUtil.decryptString(ENCRYPTION_KEY_COPY);
    }

    /** Private constructor to prevent instantiation. */
    private DeviceConstants() {
    }
}

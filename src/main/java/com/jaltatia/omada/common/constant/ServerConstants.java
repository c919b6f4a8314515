/*
 * Holds server-wide values, some fixed and some filled in once when the class loads. The batch
 * limits and the cloud upgrade timeout come from omada.properties, and two secrets are produced by
 * decrypting stored strings with AesUtil. The static block runs after the field initializers
 * written above it, so its values replace the defaults.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.crypto.AesUtil;

/**
 * The type Server constants.
 */
public class ServerConstants {
    public static final String encryptedKeyOne = "HXRrhDomraUXL1TS0ogjtg==";
    public static final String encryptedKeyTwo = "HXRrhDomraUXL1TS0ogjtg==";

    public static String firstSecret = "";
    public static String secondSecret = "";

    /**
     * any address.
     */
    public static final String anyAddress = "0.0.0.0";

    /**
     * default timeout as 10 minutes.
     */
    public static final int defaultTimeout = 10 * 60 * 1000;

    /**
     * mark of none.
     */
    public static final int noneValue = -1;

    /**
     * mark of error value.
     */
    public static final int errorValue = -2;

    public static Integer maxAdoptBatch = 50;
    public static Integer maxUpgradeBatch = 50;

    public static Integer upgradeFileTimeout = 240;
    static {
        // A batch property that is absent keeps the default of 50, while one that is present but
        // non-numeric makes parseInt throw, and the class then fails to initialize.
        PropertyConfig conf = ConfigLoader.getConfig("omada.properties");
        String maxAdoptBatchProp = conf.getProperty("max.device.adopt.each.batch");
        String maxUpgradeBatchProp = conf.getProperty("max.device.upgrade.each.batch");
        Integer maxAdoptBatch_ = maxAdoptBatchProp == null ? null : Integer.parseInt(maxAdoptBatchProp);
        Integer maxUpgradeBatch_ = maxUpgradeBatchProp == null ? null : Integer.parseInt(maxUpgradeBatchProp);
        if (maxAdoptBatch_ != null) {
            maxAdoptBatch = maxAdoptBatch_;
        }
        if (maxUpgradeBatch_ != null) {
            maxUpgradeBatch = maxUpgradeBatch_;
        }
        firstSecret = AesUtil.decryptString(encryptedKeyOne);
        secondSecret = AesUtil.decryptString(encryptedKeyTwo);
        // Only for this deployment type is the timeout read, and parseInt gets the raw property,
        // so a missing key throws instead of keeping 240.
        if (OmadacType.isCloudBase()) {
            upgradeFileTimeout = Integer.parseInt(conf.getProperty("device.upgrade.file.timeout"));
        }
    }


    private ServerConstants() {
    }
}

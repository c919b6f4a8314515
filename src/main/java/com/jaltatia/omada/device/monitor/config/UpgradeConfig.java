/*
 * Loads upgrade tuning values once, when the class initializes. Batch size, thread counts, the
 * number of devices receiving files at once and several timeouts are read from omada.properties,
 * and a connection limit is derived from them. Integer.parseInt throws on a missing or non-numeric
 * property, and because this runs in static initializers the class then fails to load.
 */
package com.jaltatia.omada.device.monitor.config;

import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;

import java.util.concurrent.TimeUnit;

public class UpgradeConfig {

    private UpgradeConfig() {
    }

    /**
     * Declared before MAX_CONNECTIONS, which reads it during the same static initialization.
     */
    public static final int MAX_BATCH =
            Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty("upgrade.max.batch"));

    public static final int REQUEST_THREAD_COUNT =
            Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty(
                    "upgrade.send.request.thread.count"));

    public static final int FILE_THREAD_COUNT =
            Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty(
                    "upgrade.send.file.thread.count"));

    public static final int MAX_SENDING_FILE_DEVICES =
            Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty(
                    "upgrade.max.sending.file.device.count"));

    /**
     * Twice the batch size plus the configured device limit: a batch of 10 with max.device unset
     * gives 10 * 2 + 1500 = 1520.
     */
    public static final int MAX_CONNECTIONS =
            MAX_BATCH * 2 + PropertyConfig.getInteger("max.device", 1500);

    /**
     * The property holds whole seconds and is converted to nanoseconds, so 30 becomes 30000000000;
     * the same conversion applies to the three timeouts below.
     */
    public static final long CHANNEL_TIMEOUT_NANOS =
            TimeUnit.SECONDS.toNanos(
                    Integer.parseInt(ConfigLoader.getConfig("omada.properties").
                            getProperty("upgrade.channel.timeout")));

    public static final long FILE_SEND_TIMEOUT_NANOS =
            TimeUnit.SECONDS.toNanos(
                    Integer.parseInt(ConfigLoader.getConfig("omada.properties").
                            getProperty("upgrade.file.send.timeout")));

    public static final long FILE_CHECK_TIMEOUT_NANOS =
            TimeUnit.SECONDS.toNanos(
                    Integer.parseInt(ConfigLoader.getConfig("omada.properties").
                            getProperty("upgrade.file.check.timeout")));

    public static final long RECOVERY_TIMEOUT_NANOS =
            TimeUnit.SECONDS.toNanos(
                    Integer.parseInt(ConfigLoader.getConfig("omada.properties").
                            getProperty("upgrade.recovery.timeout")));
}

package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.omadac.config.GlobalConfig;

import java.util.concurrent.TimeUnit;

/**
 * Timeout-related constants for network operations and device communications.
 */
public class TimeoutConstants {
    /** Default timeout for network operations (in milliseconds) */
    public static final int DEFAULT_TIMEOUT_MS = 40000;
    /** Extended timeout for long-running operations (in milliseconds) */
    public static final int LONG_TIMEOUT_MS = 60000;
    /** Maximum payload length for messages */
    public static final int MAX_PAYLOAD_LENGTH = 65000;
    /** Idle timeout for connections (in milliseconds) */
    public static final int IDLE_TIMEOUT_MS = 300000;
    /** Short timeout for quick operations (in milliseconds) */
    public static final int SHORT_TIMEOUT_MS = 40000;
    /** Interval for ping messages (in milliseconds) */
    public static final int PING_INTERVAL_MS = 5000;
    /** Interval between retry attempts (in milliseconds) */
    public static final int RETRY_INTERVAL_MS = 20000;

    /** Timeout for reconnection attempts (in milliseconds) */
    public static final int RECONNECT_TIMEOUT_MS = 120000;

    /** Timeout for general wait operations (in milliseconds) */
    public static final int WAIT_TIMEOUT_MS = 100000;
    /** Timeout for scan operations (in milliseconds) */
    public static final int SCAN_TIMEOUT_MS = 450000;

    /** Timeout for heartbeat operations (in milliseconds) */
    public static final int HEARTBEAT_TIMEOUT_MS = 30 * 60000 / 10;

    /** Timeout for session operations (in milliseconds) */
    public static final int SESSION_TIMEOUT_MS = 300000;
    /** Timeout for lock operations (in milliseconds) */
    public static final int LOCK_TIMEOUT_MS = 600000;
    /** Timeout for general tasks (in milliseconds) */
    public static final int TASK_TIMEOUT_MS = 600000;

    /** Total timeout for upgrade operations - channel timeout + file send timeout + file check timeout + recovery timeout  (in milliseconds) */
    public static final int UPGRADE_TOTAL_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(
            Integer.parseInt(GlobalConfig.getConfig().getProperty("upgrade.channel.timeout")) +
                    Integer.parseInt(GlobalConfig.getConfig().getProperty("upgrade.file.send.timeout")) +
                    Integer.parseInt(GlobalConfig.getConfig().getProperty("upgrade.file.check.timeout")) +
                    Integer.parseInt(GlobalConfig.getConfig().getProperty("upgrade.recovery.timeout"))
    );

    /** Send/check timeout for upgrade operations - file send timeout + file check timeout (in milliseconds) */
    public static final int UPGRADE_SEND_CHECK_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(
            Integer.parseInt(GlobalConfig.getConfig().getProperty("upgrade.file.send.timeout")) +
                    Integer.parseInt(GlobalConfig.getConfig().getProperty("upgrade.file.check.timeout"))
    );
}

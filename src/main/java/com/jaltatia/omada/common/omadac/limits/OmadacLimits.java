/*
 * Returns numeric caps for the controller type reported by OmadacType.getCurrent(), read fresh on
 * every call with no caching. OC200_V1 reads TimeIntervalLimits, OC300_V1 reads
 * ExtendedIntervalLimits, and the cloud and local types read CloudLimits; BaseLimits and
 * AppConstants.deviceAmount fill in some branches. The three stat getters pass their interval on
 * to the matching table, and each table sends any interval other than FIVE_MIN, HOUR or DAY to its
 * DAY value. Unrecognised types take the OC200_V1 side of each getter, except
 * getMaxPortsPerDevice.
 */
package com.jaltatia.omada.common.omadac.limits;

import com.jaltatia.omada.common.constant.AppConstants;
import com.jaltatia.omada.common.constant.StatInterval;
import com.jaltatia.omada.common.omadac.OmadacType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each getter switches on OmadacType.getCurrent() at call time, so results follow the current
 * type. An unrecognised type logs an error on every call and falls back to a fixed value.
 */
public abstract class OmadacLimits {

    /**
     * Used only in the default branches, so each call made while the type is unrecognised writes
     * one error line.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(OmadacLimits.class);

    /**
     * Together with abstract, this blocks both instances and outside subclasses; every member is
     * static.
     */
    private OmadacLimits() {
        // Private constructor
    }

    /**
     * OC200_V1 201,000, OC300_V1 1,831,000, cloud and local 6,001,000; unknown types get the
     * OC200_V1 value.
     */
    public static int getMaxClientHistories() {
        // The cloud and both local types share one case label, so they always get the same
        // constant here.
        return switch (OmadacType.getCurrent()) {
            case OC200_V1 -> BaseLimits.LIMIT_201K;
            case OC300_V1 -> ExtendedIntervalLimits.LIMIT_1831K;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_6001K;
            default -> {
                // The message reads getCurrent() a second time instead of reusing the value the
                // switch tested.
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield BaseLimits.LIMIT_201K;
            }
        };
    }

    /**
     * OC200_V1 11,000, OC300_V1 101,000, cloud and local 501,000.
     */
    public static int getMaxKnownClients() {
        return switch (OmadacType.getCurrent()) {
            // TimeIntervalLimits.QUERY_11K is also that table's DAY and default OSW stat value, so
            // editing it moves both results.
            case OC200_V1 -> TimeIntervalLimits.QUERY_11K;
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_101K;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_501K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_11K;
            }
        };
    }

    /**
     * Both hardware types return 41,000 via BaseLimits.PORT_BASE; cloud and local return
     * 12,001,000.
     */
    public static int getMaxQueryRows() {
        return switch (OmadacType.getCurrent()) {
            // Both hardware types share one constant, so one edit changes OC200_V1 and OC300_V1
            // together.
            case OC200_V1, OC300_V1 -> BaseLimits.PORT_BASE;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_12001K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield BaseLimits.PORT_BASE;
            }
        };
    }

    /**
     * Same values as getMaxQueryRows but read from separate constants, so the two can be changed
     * independently.
     */
    public static int getMaxExportRows() {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1, OC300_V1 -> BaseLimits.PORT_BASE;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_12001K_B;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield BaseLimits.PORT_BASE;
            }
        };
    }

    /**
     * CLOUD_BASE uses AppConstants.deviceAmount. Local Windows and Linux return Integer.MAX_VALUE,
     * so a caller adding to the result overflows int.
     */
    public static int getMaxDevices() {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1 -> TimeIntervalLimits.SAMPLE_100;
            case OC300_V1 -> ExtendedIntervalLimits.SAMPLE_500;
            // AppConstants.deviceAmount is returned as is, with no clamp; getMaxClients and
            // getMaxSites return the same field for CLOUD_BASE.
            case CLOUD_BASE -> AppConstants.deviceAmount;
            case LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> Integer.MAX_VALUE;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.SAMPLE_100;
            }
        };
    }

    /**
     * OC200_V1 20, OC300_V1 100; cloud uses AppConstants.deviceAmount, the same source as devices
     * and sites.
     */
    public static int getMaxClients() {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1 -> TimeIntervalLimits.BATCH_20;
            case OC300_V1 -> ExtendedIntervalLimits.BATCH_100;
            case CLOUD_BASE -> AppConstants.deviceAmount;
            case LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> Integer.MAX_VALUE;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.BATCH_20;
            }
        };
    }

    /**
     * OC200_V1 10, OC300_V1 100; local types return Integer.MAX_VALUE.
     */
    public static int getMaxSites() {
        return switch (OmadacType.getCurrent()) {
            // Hardware site caps of 10 and 100 come from the RETRY_ constants of their tables.
            case OC200_V1 -> TimeIntervalLimits.RETRY_10;
            case OC300_V1 -> ExtendedIntervalLimits.RETRY_100;
            case CLOUD_BASE -> AppConstants.deviceAmount;
            case LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> Integer.MAX_VALUE;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.RETRY_10;
            }
        };
    }

    /**
     * Delegates to the per-type interval table. An unknown type ignores the interval argument and
     * returns the OC200_V1 DAY entry, 37,500.
     */
    public static int getApStatLimit(StatInterval interval) {
        return switch (OmadacType.getCurrent()) {
            // The interval goes through unchanged, for example OC300_V1 with HOUR gives 373,000
            // and a cloud type with FIVE_MIN gives 5,001,000.
            case OC200_V1 -> TimeIntervalLimits.getApStatLimit(interval);
            case OC300_V1 -> ExtendedIntervalLimits.getApStatLimit(interval);
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.getApStatLimit(interval);
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                // DAY is passed explicitly, so the fallback stays the same for every interval
                // argument.
                yield TimeIntervalLimits.getApStatLimit(StatInterval.DAY);
            }
        };
    }

    /**
     * An unknown type returns 11,000, the OC200_V1 DAY entry, whatever interval was passed.
     */
    public static int getOswStatLimit(StatInterval interval) {
        return switch (OmadacType.getCurrent()) {
            // For example OC200_V1 with FIVE_MIN gives 41,320, while OC300_V1 with FIVE_MIN gives
            // 202,600.
            case OC200_V1 -> TimeIntervalLimits.getOswStatLimit(interval);
            case OC300_V1 -> ExtendedIntervalLimits.getOswStatLimit(interval);
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.getOswStatLimit(interval);
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.getOswStatLimit(StatInterval.DAY);
            }
        };
    }

    /**
     * An unknown type returns 6,000, the OC200_V1 DAY entry, whatever interval was passed.
     */
    public static int getOsgStatLimit(StatInterval interval) {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1 -> TimeIntervalLimits.getOsgStatLimit(interval);
            // For example OC300_V1 with HOUR gives 75,400, the same number the cloud table returns
            // for HOUR.
            case OC300_V1 -> ExtendedIntervalLimits.getOsgStatLimit(interval);
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.getOsgStatLimit(interval);
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.getOsgStatLimit(StatInterval.DAY);
            }
        };
    }

    /**
     * Both paths return BaseLimits.LIMIT_1K, so the result is the same whatever isHardware()
     * reports; unlike the switch-based getters, nothing is logged for an unrecognised type.
     */
    public static int getBaseBatchSize() {
        if (OmadacType.isHardware()) {
            return BaseLimits.LIMIT_1K;
        }
        return BaseLimits.LIMIT_1K;
    }

    /**
     * OC200_V1 21,160; OC300_V1, cloud and local all return 202,600.
     */
    public static int getMaxEvents() {
        return switch (OmadacType.getCurrent()) {
            // TimeIntervalLimits.QUERY_21K also serves as the OC200_V1 FIVE_MIN OSG stat cap, so
            // changing it moves both.
            case OC200_V1 -> TimeIntervalLimits.QUERY_21K;
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_202K;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.QUERY_202K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_21K;
            }
        };
    }

    /**
     * OC200_V1 and OC300_V1 both return 17,000; cloud and local 101,000.
     */
    public static int getMaxNeighborAps() {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1 -> TimeIntervalLimits.QUERY_17K;
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_17K;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_101K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_17K;
            }
        };
    }

    /**
     * The three known branches all give 202,600 from separate constants, but an unrecognised type
     * yields 17,000, which no known type returns here.
     */
    public static int getMaxPortsPerDevice() {
        return switch (OmadacType.getCurrent()) {
            // This constant is also the OC200_V1 FIVE_MIN AP stat cap in TimeIntervalLimits, so an
            // edit affects both getters.
            case OC200_V1 -> TimeIntervalLimits.QUERY_202K;
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_202K_B;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.QUERY_202K_B;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_17K;
            }
        };
    }

    /**
     * Every branch, including the fallback, returns 75,400.
     */
    public static int getMaxTasks() {
        return switch (OmadacType.getCurrent()) {
            // TimeIntervalLimits.QUERY_75K is also the OC200_V1 HOUR AP stat value, so editing it
            // changes both results.
            case OC200_V1 -> TimeIntervalLimits.QUERY_75K;
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_75K_B;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.QUERY_75K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_75K;
            }
        };
    }

    /**
     * Hardware types 37,500; cloud and local 101,000.
     */
    public static int getMaxLogEntries() {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1 -> TimeIntervalLimits.QUERY_37K;
            // ExtendedIntervalLimits.QUERY_37K is also the default-branch value of that table's
            // OSW and OSG stat getters.
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_37K;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_101K_B;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_37K;
            }
        };
    }

    /**
     * Every branch yields 11,000, read from four distinct constants.
     */
    public static int getMaxAuthRecords() {
        return switch (OmadacType.getCurrent()) {
            // OC200_V1 reads QUERY_11K_B while the fallback reads QUERY_11K, so the two can be
            // changed apart.
            case OC200_V1 -> TimeIntervalLimits.QUERY_11K_B;
            case OC300_V1 -> ExtendedIntervalLimits.QUERY_11K;
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.QUERY_11K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield TimeIntervalLimits.QUERY_11K;
            }
        };
    }

    /**
     * Same mapping as getMaxQueryRows: 41,000 for hardware, 12,001,000 for cloud and local.
     */
    public static int getMaxSessions() {
        return switch (OmadacType.getCurrent()) {
            case OC200_V1, OC300_V1 -> BaseLimits.PORT_BASE;
            // This reuses CloudLimits.LIMIT_12001K from getMaxQueryRows, so one edit moves both
            // caps, whereas getMaxExportRows reads LIMIT_12001K_B.
            case CLOUD_BASE, LOCAL_OMADAC_WIN, LOCAL_OMADAC_LINUX -> CloudLimits.LIMIT_12001K;
            default -> {
                LOGGER.error("UNKNOWN OmadacType {}", OmadacType.getCurrent());
                yield BaseLimits.PORT_BASE;
            }
        };
    }

}

/*
 * Returns numeric caps chosen by the running controller type. Nearly every method switches on
 * OmadacType.current(), gives OC200_V1 and OC300_V1 their own literal values, and puts CLOUD_BASE,
 * LOCAL_OMADAC_WIN and LOCAL_OMADAC_LINUX under one shared branch. Many shared values come from
 * WindowLimits constants. Others are literals that equal a WindowLimits constant, so editing that
 * constant does not change them. An unrecognized type logs an error and, in most methods, falls
 * back to the OC200_V1 value. Nothing is cached, so each call asks OmadacType.current() again.
 */
package com.jaltatia.omada.common.omadac.config.limits;

import com.jaltatia.omada.common.constant.SharedLimits;
import com.jaltatia.omada.common.constant.TimeWindow;
import com.jaltatia.omada.common.omadac.OmadacType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Omada 不同类型的数量上限
 */
public abstract class TypeLimits {

    /**
     * Used only by the default branches, to report a controller type that no case matches.
     */
    private static final Logger logger = LoggerFactory.getLogger(TypeLimits.class);

    /**
     * A private constructor on an abstract class means there are no instances, so the class is
     * used only through its static methods.
     */
    private TypeLimits() {
    }

    /**
     * base limit
     */
    public static int baseLimit() {
        // Both branches return WindowLimits.minLimit, so the result is 1000 for every type.
        if (OmadacType.isCloudBase()) {
            return WindowLimits.minLimit;
        }

        return WindowLimits.minLimit;
    }

    /**
     * session limit
     */
    public static int sessionLimit() {
        // Trace: on OC300_V1 this returns 1831000; on any of the three shared types it returns
        // WindowLimits.bigLimit, which is 6001000.
        switch (OmadacType.current()) {
            case OC200_V1:
                return 201000;
            case OC300_V1:
                return 1831000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.bigLimit;

            // The fallback matches the OC200_V1 value. The error is logged on every call, so an
            // unknown type repeats the message each time a limit is read.
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 201000;
        }
    }

    /**
     * connection limit
     */
    public static int connectionLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 11000;
            case OC300_V1:
                return 101000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                // Shared types get WindowLimits.midLimit, which is 501000.
                return WindowLimits.midLimit;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 11000;
        }
    }

    /**
     * page limit
     */
    public static int pageLimit() {
        // Every branch, including the fallback, returns 400, the same value as
        // WindowLimits.tinyCount but not linked to it.
        switch (OmadacType.current()) {
            case OC200_V1:
                return 400;
            case OC300_V1:
                return 400;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 400;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 400;
        }
    }

    /**
     * device limit
     */
    public static int deviceLimit() {
        // Shared types get WindowLimits.hugeLimit, which is 12001000; devicePageLimit and
        // dispatchLimit below return exactly the same value for each type.
        switch (OmadacType.current()) {
            case OC200_V1:
                return 41000;
            case OC300_V1:
                return 41000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.hugeLimit;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 41000;
        }
    }

    public static int devicePageLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 41000;
            case OC300_V1:
                return 41000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.hugeLimit;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 41000;
        }
    }

    /**
     * The local Windows and Linux types get Integer.MAX_VALUE. Any int count compared with < stays
     * under it, and adding to the limit overflows to a negative number. CLOUD_BASE reads
     * SharedLimits.cloudBaseLimit instead of a literal.
     */
    public static int deviceCountLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 100;
            case OC300_V1:
                return 500;
            case CLOUD_BASE:
                return SharedLimits.cloudBaseLimit;
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return Integer.MAX_VALUE;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 100;
        }
    }

    /**
     * Same shape as deviceCountLimit, with 20 and 100 for the two models; the local types are
     * again unbounded at Integer.MAX_VALUE.
     */
    public static int clientCountLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 20;
            case OC300_V1:
                return 100;
            case CLOUD_BASE:
                return SharedLimits.cloudBaseLimit;
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return Integer.MAX_VALUE;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 20;
        }
    }

    /**
     * Same shape again, with 10 and 100 for the two models.
     */
    public static int adoptionLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 10;
            case OC300_V1:
                return 100;
            case CLOUD_BASE:
                return SharedLimits.cloudBaseLimit;
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return Integer.MAX_VALUE;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 10;
        }
    }

    /**
     * Passes the window through to the channelLimit method of the matching type's limits class.
     * The fallback ignores the given window and always uses TimeWindow.DAY. For the shared types,
     * HOUR yields WindowLimits.wideLimitC, which is 5001000, and DAY yields 1001000.
     */
    public static int sizeLimitForWindow(TimeWindow window) {
        switch (OmadacType.current()) {
            case OC200_V1:
                return Oc200Limits.channelLimit(window);
            case OC300_V1:
                return Oc300Limits.channelLimit(window);
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.channelLimit(window);
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return Oc200Limits.channelLimit(TimeWindow.DAY);
        }
    }

    /**
     * Same dispatch as sizeLimitForWindow, but to clientLimit; for the shared types FIVE_MINUTES
     * gives 5001000 and DAY gives 1001000.
     */
    public static int retentionLimitForWindow(TimeWindow window) {
        switch (OmadacType.current()) {
            case OC200_V1:
                return Oc200Limits.clientLimit(window);
            case OC300_V1:
                return Oc300Limits.clientLimit(window);
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.clientLimit(window);
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return Oc200Limits.clientLimit(TimeWindow.DAY);
        }
    }

    /**
     * Dispatches to pollLimit; for the shared types the value falls as the window grows: 202600
     * for FIVE_MINUTES, 75400 for HOUR and 37500 for DAY.
     */
    public static int countLimitForWindow(TimeWindow window) {
        switch (OmadacType.current()) {
            case OC200_V1:
                return Oc200Limits.pollLimit(window);
            case OC300_V1:
                return Oc300Limits.pollLimit(window);
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.pollLimit(window);
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return Oc200Limits.pollLimit(TimeWindow.DAY);
        }
    }

    /**
     * 202600 equals WindowLimits.standardLimit and compactLimit in value, but it is written as a
     * literal here.
     */
    public static int packetLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 21160;
            case OC300_V1:
                return 202600;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 202600;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 21160;
        }
    }

    /**
     * Only the shared types differ, with 101000, equal to WindowLimits.regularLimit; both models
     * get 17000.
     */
    public static int streamLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 17000;
            case OC300_V1:
                return 17000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 101000;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 17000;
        }
    }

    /**
     * Each known type gets 202600, while an unrecognized type gets 17000 after the error log.
     */
    public static int frameLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 202600;
            case OC300_V1:
                return 202600;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 202600;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 17000;
        }
    }

    /**
     * All four branches return 75400, the value of WindowLimits.shortLimit and compactLimitB, so
     * the type never changes the result.
     */
    public static int bufferLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 75400;
            case OC300_V1:
                return 75400;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 75400;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 75400;
        }
    }

    /**
     * 37500 matches WindowLimits.mediumLimitB and 101000 matches regularLimit, both written as
     * literals.
     */
    public static int queueLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 37500;
            case OC300_V1:
                return 37500;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 101000;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 37500;
        }
    }

    /**
     * Returns 11000, the value of WindowLimits.tinyLimit, in every branch.
     */
    public static int fileLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 11000;
            case OC300_V1:
                return 11000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 11000;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 11000;
        }
    }

    /**
     * Returns the same value for each type as deviceLimit.
     */
    public static int dispatchLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 41000;
            case OC300_V1:
                return 41000;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.hugeLimit;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 41000;
        }
    }

    /**
     * The two models get 100 and the shared types get 1000; fallbackWorkerLimit below returns this
     * same result.
     */
    public static int workerLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 100;
            case OC300_V1:
                return 100;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 1000;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 100;
        }
    }

    /**
     * Delegates without change, so it tracks workerLimit, including its error log on an unknown
     * type.
     */
    public static int fallbackWorkerLimit() {
        return workerLimit();
    }

    /**
     * Shared types read WindowLimits.unitLimit, which is 1000; the two models get 50.
     */
    public static int sampleLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 50;
            case OC300_V1:
                return 50;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return WindowLimits.unitLimit;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 50;
        }
    }

    /**
     * requestLimit and responseLimit return the same 500 or 5000 for each type, but are written
     * separately, so each must be edited on its own.
     */
    public static int requestLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 500;
            case OC300_V1:
                return 500;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 5000;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 500;
        }
    }

    public static int responseLimit() {
        switch (OmadacType.current()) {
            case OC200_V1:
                return 500;
            case OC300_V1:
                return 500;
            case CLOUD_BASE:
            case LOCAL_OMADAC_WIN:
            case LOCAL_OMADAC_LINUX:
                return 5000;
            default:
                logger.error("UNKNOWN OmadacType {}", OmadacType.current());
                return 500;
        }
    }

}

/*
 * Constants for ECSP messages: two field-name strings, the width of the packet length field, upper
 * limits on frame sizes for manage, discovery and adopt traffic, and protocol version strings per
 * device type. getEcspVersion maps a DeviceTypeEnum to its version string.
 */
package com.jaltatia.omada.device.message.constant;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ECSP message constants
 */
public class EcspConsts {
    /**
     * Used only by getEcspVersion to report device types that have no version.
     */
    private static final Logger log = LoggerFactory.getLogger(EcspConsts.class);

    /**
     * The private constructor stops the class from being instantiated, so it acts only as a holder
     * of static members.
     */
    private EcspConsts() {
    }

    public static final String SEQUENCE_ID = "sequenceId";
    public static final String CONFIG_VERSION = "configVersion";

    // 4 bytes packet length
    public static final int PACKET_LENGTH_FIELD_LEN = 4;
    // 10MB
    public static final int MAX_MANAGE_RX_FRAME_LENGTH = 10 * (1024 * 1024);
    /**
     * Maximum discovery frame length; the manage limit above works out to 10 * 1048576 = 10485760.
     */
    public static final int MAX_DISCOVERY_FRAME_LENGTH = 2000;
    /**
     * 1024 * 1024 = 1048576, a tenth of the manage receive limit.
     */
    public static final int MAX_ADOPT_FRAME_LENGTH = 1024 * 1024;

    // Current supported device protocol version
    public static final String EAP_PROTO_VERSION = "1.3.0";
    public static final String OSG_PROTO_VERSION = "1.2.0";
    public static final String OSW_PROTO_VERSION = "1.2.0";

    /**
     * A null deviceType throws NullPointerException when the switch reads it. Any enum value other
     * than EAP, OSW or OSG is logged and gets "unknown" rather than an exception, so callers must
     * check for that string.
     */
    public static String getEcspVersion(DeviceTypeEnum deviceType) {
        switch (deviceType) {
            case EAP:
                return EAP_PROTO_VERSION;
            case OSW:
                return OSW_PROTO_VERSION;
            case OSG:
                return OSG_PROTO_VERSION;
            default:
                log.error("Un supported device type {}", deviceType);
                return "unknown";
        }
    }

}

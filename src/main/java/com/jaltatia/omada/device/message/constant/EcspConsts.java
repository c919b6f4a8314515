package com.jaltatia.omada.device.message.constant;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import lombok.extern.slf4j.Slf4j;

/**
 * Constants for eap, gw, osw.
 */
@Slf4j
public class EcspConsts {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private EcspConsts() {

    }

    public static final String SEQUENCE_ID = "sequenceId";

    public static final String CONFIG_VERSION = "configVersion";

    /* Packet frame length field size*/
    public static final int PACKET_LENGTH_FIELD_LEN = 4;

    /* Max frame length for manage messages */
    public static final int MAX_MANAGE_RX_FRAME_LENGTH = 10 * 1024 * 1024;

    /* Max frame length for discovery messages */
    public static final int MAX_DISCOVERY_FRAME_LENGTH = 2000;

    /* Max frame length for adopt messages */
    public static final int MAX_ADOPT_FRAME_LENGTH = 1024 * 1024;

    public static final String EAP_PROTO_VERSION = "1.3.0";

    public static final String OSG_PROTO_VERSION = "1.2.0";

    public static final String OSW_PROTO_VERSION = "1.2.0";

    /**
     * Returns the protocol version for the given device type, or "unknown" if the type is not supported.
     */
    public static String getEcspVersion(DeviceTypeEnum deviceType) {

        // A null deviceType throws NullPointerException here, before any case or the log call
        // runs.
        switch (deviceType) {
            case AP:
                return EAP_PROTO_VERSION;
            case GATEWAY:
                return OSG_PROTO_VERSION;
            case SWITCH:
                return OSW_PROTO_VERSION;
            // Unsupported types do not throw; callers get the literal "unknown" and must check for
            // it.
            default:
                log.error("Un supported device type {}", deviceType);
                break;
        }

        return "unknown";
    }
}

/*
 * Maps the integer code in a device message header to a message kind and, for each kind, to the
 * body class to deserialize for an AP, a gateway or a switch. Lookup runs in two steps:
 * fromInteger turns the header code into a constant, then getMessageBodyClass picks the class for
 * the sender's device type. Neither step throws on bad input; both return null, so callers must
 * check each result. Codes run from 1 to 23 with no gaps, and the static map built when the class
 * loads is the only shared state.
 */
package com.jaltatia.omada.device.message;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.body.AdoptRequestBody;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.message.body.BaseRebuildReqBody;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.message.body.BaseUpgradeBody;
import com.jaltatia.omada.device.message.body.BaseUpgradeRespBody;
import com.jaltatia.omada.device.message.body.ForgetBody;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.message.body.NotifyRequestBody;
import com.jaltatia.omada.device.message.body.NullMessageBody;
import com.jaltatia.omada.device.message.body.PortalQueryBody;
import com.jaltatia.omada.device.message.body.PreAdoptRequestBody;
import com.jaltatia.omada.device.message.body.eap.EapAdoptRespBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigRespBody;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.message.body.eap.EapGetBody;
import com.jaltatia.omada.device.message.body.eap.EapGetRespBody;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.body.osg.OsgAdoptRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgDiscoveryBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.body.osw.OswAdoptRespBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigRespBody;
import com.jaltatia.omada.device.message.body.osw.OswDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Type code carried in the "type" field of a device message header. Each type names the body class
 * to parse for an AP, a gateway and a switch; messages that carry no body use NullMessageBody.
 */
public enum MessageType {

    /**
     * The three-class form takes the AP, gateway and switch body classes in that order, matching
     * the four-argument constructor.
     */
    DISCOVERY(1, EapDiscoveryBody.class, OsgDiscoveryBody.class, OswDiscoveryBody.class),
    /**
     * The one-class form gives every device type the same body class.
     */
    PRE_ADOPT_REQEUST(2, PreAdoptRequestBody.class),
    /**
     * This code carries no body content, so every device type gets NullMessageBody.
     */
    PRE_CONNECT_INFO(3, NullMessageBody.class),
    ADOPT_REQUEST(4, AdoptRequestBody.class),
    ADOPT_RESPONSE(5, EapAdoptRespBody.class, OsgAdoptRespBody.class, OswAdoptRespBody.class),
    INFORM_REQUEST(6, EapInformBody.class, OsgInformBody.class, OswInformBody.class),
    INFORM_RESPONSE(7, NullMessageBody.class),
    SET_REQUEST(8, EapConfigBody.class, OsgConfigBody.class, OswConfigBody.class),
    SET_RESPONSE(9, EapConfigRespBody.class, OsgConfigRespBody.class, OswConfigRespBody.class),
    /**
     * Switches use the shared BaseGetBody here, and BaseGetRespBody on the next line, rather than
     * a switch-specific class.
     */
    GET_REQUEST(10, EapGetBody.class, OsgGetBody.class, BaseGetBody.class),
    GET_RESPONSE(11, EapGetRespBody.class, OsgGetRespBody.class, BaseGetRespBody.class),
    UPGRADE_REQUEST(12, BaseUpgradeBody.class),
    UPGRADE_RESPONSE(13, BaseUpgradeRespBody.class),
    FORGET_REQUEST(14, ForgetBody.class),
    FORGET_RESPONSE(15, NullMessageBody.class),
    /**
     * Uses the same ForgetBody as FORGET_REQUEST; only the codes, 16 and 14, tell the two apart.
     */
    FORGET_REQUEST_NO_RESET(16, ForgetBody.class),
    FORGET_RESPONSE_NO_RESET(17, NullMessageBody.class),
    EVENT_PORTAL_AUTH(18, AuthorizationBody.class),
    EVENT_PORTAL_QUERY(19, PortalQueryBody.class),
    NOTIFY_REQUEST(20, NotifyRequestBody.class),
    NOTIFY_REPLY(21, NotifyReplyBody.class),
    REBUILD_REQUEST(22, BaseRebuildReqBody.class),
    REBUILD_RESPONSE(23, BaseRebuildRespBody.class);

    /**
     * Keyed by the header code; filled once from values() and only read afterwards.
     */
    private static final Map<Integer, MessageType> VALUE_MAP = new HashMap<>();

    static {
        // The map is filled here and not in the constructor because enum constants are built
        // before VALUE_MAP is initialized, so a put from the constructor would hit a null map. If
        // two constants shared a code, the later one in declaration order would overwrite the
        // earlier in the map.
        for (MessageType messageType : values()) {
            VALUE_MAP.put(messageType.value, messageType);
        }
    }

    /**
     * Wire code written in the header and returned by getValue when encoding.
     */
    private final int value;
    /**
     * When the two-argument constructor is used, all three body-class fields hold the same class.
     */
    private final Class<? extends MessageBody> apBodyClass;
    private final Class<? extends MessageBody> gatewayBodyClass;
    private final Class<? extends MessageBody> switchBodyClass;

    /**
     * Delegates to the full constructor so that all three body-class fields are always set.
     */
    MessageType(int value, Class<? extends MessageBody> bodyClass) {
        this(value, bodyClass, bodyClass, bodyClass);
    }

    MessageType(int value, Class<? extends MessageBody> apBodyClass, Class<? extends MessageBody> gatewayBodyClass,
            Class<? extends MessageBody> switchBodyClass) {
        this.value = value;
        this.apBodyClass = apBodyClass;
        this.gatewayBodyClass = gatewayBodyClass;
        this.switchBodyClass = switchBodyClass;
    }

    /**
     * Returns null for a null or unknown code, so callers can log and drop the message.
     */
    public static MessageType fromInteger(Integer value) {
        if (value == null) {
            return null;
        }
        // Example: 6 gives INFORM_REQUEST, while 0 or 24 give null because no constant carries
        // those codes.
        return VALUE_MAP.get(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * The body class to parse for this type from the given device type. A null device type gives
     * null, which makes the parser drop the message.
     */
    public Class<? extends MessageBody> getMessageBodyClass(DeviceTypeEnum deviceType) {
        // The null check has to come first, because a switch statement on a null enum would throw
        // NullPointerException.
        if (deviceType == null) {
            return null;
        }
        // Example: for GET_REQUEST, SWITCH returns BaseGetBody and AP returns EapGetBody.
        switch (deviceType) {
            case AP:
                return apBodyClass;
            case GATEWAY:
                return gatewayBodyClass;
            case SWITCH:
                return switchBodyClass;
            // Any DeviceTypeEnum value other than AP, GATEWAY or SWITCH also yields null.
            default:
                return null;
        }
    }
}

/*
 * Turns each discovery message from a device into a fresh DeviceModel with status PENDING and
 * queues it as an UPDATE, which EventProcessService then stores and shows in the table. The
 * model's IP, model name, firmware version and controller id come from a body class chosen by the
 * device type. Messages with no content, header or body are dropped. Messages whose header type is
 * not DISCOVERY are logged and not queued.
 */
package com.jaltatia.omada.discovery.event.handler;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.message.body.osg.OsgDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.BaseEventHandler;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler device discovery message.
 */
public class DiscoveryHandler extends BaseEventHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void doProcess(DeviceEvent event) {

        DecodedDeviceMessage input = (DecodedDeviceMessage) event.getMessage()
                .getMessageContent();
        // Content that is absent ends handling silently, as does a missing header or body below.
        if (input == null) {
            return;
        }

        DeviceHeader header = input.getHeader();
        BaseDiscoveryBody body = (BaseDiscoveryBody) input.getBody();

        if (header == null || body == null) {
            return;
        }

        String mac = header.getMac();
        // The model is built before the header type is checked, so a body that does not match its
        // device type fails here even for messages that would later be rejected.
        DeviceModel device = buildDeviceModel(mac, input.getDeviceType(), input);
        EventMessage message = new EventMessage(mac, EventType.UPDATE, device);

        // Only a header type equal to the DISCOVERY value is queued; any other value is only
        // logged as an error.
        if (header.getType().intValue() == MessageType.DISCOVERY.getValue()) {
            logger.debug("Receive discovery message from mac: {}", mac);
            try {
                // A false result means the queue stayed full for 500 ms, and this discovery is
                // dropped after the warning.
                if (!EventQueue.offer(message)) {
                    logger.warn("Failed to offer discovery msg for mac({}).", mac);
                }
            } catch (InterruptedException e) {
                logger.error("Offer discovery message error for mac: {}", mac);
                Thread.currentThread().interrupt();
            }
        } else {
            logger.error("No message type matched for mac: {}", mac);
        }
    }

    /**
     * Casts the body to the discovery class matching deviceType, so the body must agree with the
     * declared type or a ClassCastException is thrown.
     */
    private DeviceModel buildDeviceModel(String mac, DeviceTypeEnum deviceType, DeviceMessage deviceMessage) {
        DeviceModel model = new DeviceModel(mac, deviceType);
        // Starts from a null controller id, so a discovery without a controller setting always
        // yields a null id.
        model.setControllerId(null);

        switch (deviceType) {
            case GATEWAY:
                OsgDiscoveryBody body = (OsgDiscoveryBody) deviceMessage.getBody();
                OsgDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
                OsgDiscoveryControllerSetting controllerSetting = body.getControllerSetting();

                // The controller setting is optional in every branch, but device info is read
                // without a check and must be present.
                if (controllerSetting != null) {
                    model.setControllerId(controllerSetting.getControllerId());
                }

                model.setIp(deviceInfo.getIp());
                model.setModel(deviceInfo.getModel());
                model.setVersion(deviceInfo.getFirmwareVersion());
                break;
            case SWITCH:
                OswDiscoveryBody oswBody = (OswDiscoveryBody) deviceMessage.getBody();
                OswDiscoveryDeviceInfo oswDeviceInfo = oswBody.getDeviceInfo();
                OswDiscoveryControllerSetting oswControllerSetting = oswBody.getControllerSetting();

                if (oswControllerSetting != null) {
                    model.setControllerId(oswControllerSetting.getControllerId());
                }

                model.setIp(oswDeviceInfo.getIp());
                model.setModel(oswDeviceInfo.getModel());
                model.setVersion(oswDeviceInfo.getFirmwareVersion());
                break;
            case AP:
            // AP and any unlisted type are read as EAP discovery bodies.
            default:
                EapDiscoveryBody eapBody = (EapDiscoveryBody) deviceMessage.getBody();
                EapDiscoveryDeviceInfo eapDeviceInfo = eapBody.getDeviceInfo();
                EapDiscoveryControllerSetting eapControllerSetting = eapBody.getControllerSetting();

                if (eapControllerSetting != null) {
                    model.setControllerId(eapControllerSetting.getControllerId());
                }

                model.setIp(eapDeviceInfo.getIp());
                model.setModel(eapDeviceInfo.getModel());
                model.setVersion(eapDeviceInfo.getFirmwareVersion());
        }

        model.setMac(mac);
        // Every discovered model starts as PENDING whatever state the device reported; later adopt
        // and setting events move it on.
        model.setStatus(DeviceStatus.PENDING.getName());
        return model;
    }
}

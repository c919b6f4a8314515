/*
 * Registers the inform handlers for the three device families (EAP, OSW, OSG) with
 * FirstInformDispatcher and then starts the monitor timeout task. Each collaborator reaches this
 * class only through a setter, is kept in a field, and is read once when registerInformHandlers
 * runs. The common handler of each family is prepared and registered before any extra handler of
 * that family. The timeout task is started only after every handler has been passed on.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.device.monitor.device.inform.handler.HandlerPriority;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapCommonInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.EapRogueInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgClientTrafficInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgCommonInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgPortInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgVpnInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.OswCommonInformHandler;
import com.jaltatia.omada.device.monitor.device.task.DeviceMtrTimeoutTask;

/**
 * Wires the device inform handlers; every setter must run before registerInformHandlers, which
 * calls methods on these fields.
 */
@KeepClassNameAndSetter
public class DeviceInit {

    /**
     * The three common handlers and the timeout task have methods called on them directly. If one
     * of their setters is never called, registerInformHandlers throws a NullPointerException.
     */
    private EapCommonInformHandler eapCommonInformHandler;
    private OswCommonInformHandler oswCommonInformHandler;
    private OsgCommonInformHandler osgCommonInformHandler;
    /**
     * These three handlers, like the client traffic handler below, are only passed on to the
     * dispatcher; nothing here calls their methods.
     */
    private EapRogueInformHandler eapRogueInformHandler;
    private OsgPortInformHandler osgPortInformHandler;
    private OsgVpnInformHandler osgVpnInformHandler;

    private DeviceMtrTimeoutTask deviceMtrTimeoutTask;
    private OsgClientTrafficInformHandler osgClientTrafficInformHandler;

    /**
     * Each common handler registers its decoders before it is handed to the dispatcher, and only
     * the three common handlers get HIGH priority.
     */
    public void registerInformHandlers() {
        eapCommonInformHandler.registerDecoders();
        // The EAP dispatcher later also gets the rogue handler, so it receives two handlers in
        // order: the common one with HIGH, then the rogue one with null.
        FirstInformDispatcher.dispatchEapFirstInform(true, HandlerPriority.HIGH, eapCommonInformHandler);

        oswCommonInformHandler.registerDecoders();
        FirstInformDispatcher.dispatchOswFirstInform(true, HandlerPriority.HIGH, oswCommonInformHandler);

        // The gateway handler prepares its decoders through initDecoders rather than
        // registerDecoders, but at the same point, just before its dispatch.
        osgCommonInformHandler.initDecoders();
        FirstInformDispatcher.dispatchOsgFirstInform(true, HandlerPriority.HIGH, osgCommonInformHandler);

        // These handlers pass a null priority; the VPN handler below is the only one registered
        // with false instead of true.
        FirstInformDispatcher.dispatchEapFirstInform(true, null, eapRogueInformHandler);
        // Three gateway handlers follow the common one, so the OSG dispatcher receives four in
        // this order: common, port, client traffic, VPN.
        FirstInformDispatcher.dispatchOsgFirstInform(true, null, osgPortInformHandler);

        // 读取client流量统计信息
        FirstInformDispatcher.dispatchOsgFirstInform(true, null, osgClientTrafficInformHandler);

        // 读取Gateway vpn信息
        FirstInformDispatcher.dispatchOsgFirstInform(false, null, osgVpnInformHandler);

        // The timeout task is scheduled last, after all handlers are registered.
        deviceMtrTimeoutTask.scheduleTimeoutTask();
    }

    public void setEapCommonInformHandler(EapCommonInformHandler eapCommonInformHandler) {
        this.eapCommonInformHandler = eapCommonInformHandler;
    }

    public void setOswCommonInformHandler(OswCommonInformHandler oswCommonInformHandler) {
        this.oswCommonInformHandler = oswCommonInformHandler;
    }

    public void setOsgCommonInformHandler(OsgCommonInformHandler osgCommonInformHandler) {
        this.osgCommonInformHandler = osgCommonInformHandler;
    }

    public void setEapRogueInformHandler(EapRogueInformHandler eapRogueInformHandler) {
        this.eapRogueInformHandler = eapRogueInformHandler;
    }

    public void setOsgPortInformHandler(OsgPortInformHandler osgPortInformHandler) {
        this.osgPortInformHandler = osgPortInformHandler;
    }

    public void setDeviceMtrTimeoutTask(DeviceMtrTimeoutTask deviceMtrTimeoutTask) {
        this.deviceMtrTimeoutTask = deviceMtrTimeoutTask;
    }
    public void setOsgClientTrafficInformHandler(OsgClientTrafficInformHandler osgClientTrafficInformHandler) {
        this.osgClientTrafficInformHandler = osgClientTrafficInformHandler;
    }

    /**
     * Each setter only stores its reference; calling one after registerInformHandlers has run does
     * not register anything again.
     */
    public void setOsgVpnInformHandler(OsgVpnInformHandler osgVpnInformHandler) {
        this.osgVpnInformHandler = osgVpnInformHandler;
    }

}

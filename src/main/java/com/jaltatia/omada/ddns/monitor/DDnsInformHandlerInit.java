/*
 * Hands the DDNS inform handler to the gateway first-inform dispatcher. The container injects the
 * handler through the setter, and register then passes it on.
 */
package com.jaltatia.omada.ddns.monitor;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.ddns.monitor.handler.OsgDDnsInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;

/**
 * Registers the inform handler for DDNS informs
 */
@KeepClassNameAndSetter
public class DDnsInformHandlerInit {

    private OsgDDnsInformHandler informHandler;

    public void register() {
        // Must run after setOsgDDnsInformHandler; DDnsMonitorStarter calls it on the bean taken
        // from the context, so the field is already set by then.
        FirstInformDispatcher.dispatchOsgFirstInform(false, null, informHandler);
    }

    public void setOsgDDnsInformHandler(OsgDDnsInformHandler osgDDnsInformHandler) {
        this.informHandler = osgDDnsInformHandler;
    }
}

/*
 * Passes the gateway and switch routing inform handlers to FirstInformDispatcher; the gateway
 * handler is what fills OsgRoutingCache from inform bodies. Both handlers come in through setters
 * and must be set before registerHandlers runs.
 */
package com.jaltatia.omada.routing.monitor;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.routing.monitor.osg.handle.OsgRoutingInformHandler;
import com.jaltatia.omada.routing.monitor.osw.handle.OswRoutingInformHandler;

@KeepClassNameAndSetter
public class RoutingHandlerInit {

    private OsgRoutingInformHandler osgRoutingInformHandler;
    private OswRoutingInformHandler oswRoutingInformHandler;

    /**
     * Both calls pass the same false and null arguments; only the dispatch method and the handler
     * differ.
     */
    public void registerHandlers() {
        FirstInformDispatcher.dispatchOsgFirstInform(false, null, osgRoutingInformHandler);
        FirstInformDispatcher.dispatchOswFirstInform(false, null, oswRoutingInformHandler);
    }

    public void setOsgRoutingInformHandler(OsgRoutingInformHandler osgRoutingInformHandler) {
        this.osgRoutingInformHandler = osgRoutingInformHandler;
    }

    public void setOswRoutingInformHandler(OswRoutingInformHandler oswRoutingInformHandler) {
        this.oswRoutingInformHandler = oswRoutingInformHandler;
    }
}

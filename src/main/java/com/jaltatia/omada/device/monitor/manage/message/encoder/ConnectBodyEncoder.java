/*
 * Builds OSG get-message bodies that carry one connection request. Each builder wraps a ConnectReq
 * for the given port id and protocol in a single-element list on a new OsgGetBody. No state is
 * shared between calls.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.device.message.body.osg.OsgGetBody;
import com.jaltatia.omada.device.message.manage.get.osg.ConnectReq;

import java.util.ArrayList;
import java.util.List;

public class ConnectBodyEncoder {

    public static OsgGetBody buildConnectBody(Integer portId, String proto) {
        OsgGetBody osgGetBody = new OsgGetBody();

        ConnectReq connectReq = new ConnectReq();
        connectReq.setPortId(portId);
        connectReq.setProto(proto);

        List<ConnectReq> list = new ArrayList<>();
        list.add(connectReq);

        osgGetBody.setConnectReqs(list);
        return osgGetBody;
    }

    /**
     * Produces the same structure as buildConnectBody: a new body whose list holds one ConnectReq
     * with the given port id and protocol.
     */
    public static OsgGetBody buildConnectBodyAlt(Integer portId, String proto) {
        OsgGetBody osgGetBody = new OsgGetBody();

        ConnectReq connectReq = new ConnectReq();
        connectReq.setPortId(portId);
        connectReq.setProto(proto);

        List<ConnectReq> list = new ArrayList<>();
        list.add(connectReq);

        osgGetBody.setConnectReqs(list);
        return osgGetBody;
    }

}

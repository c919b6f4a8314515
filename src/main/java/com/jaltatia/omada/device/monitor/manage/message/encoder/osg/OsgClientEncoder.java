/*
 * Wraps each MAC of a set in its own OsgClientEntry and returns the entries inside an
 * OsgClientConfig, one entry per MAC.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientConfig;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Description: clientlist -> OsgClientConfig
 */
public class OsgClientEncoder {

    public static OsgClientConfig encodeClients(Set<String> clientMacs) {
        // Null or empty input still returns a config, holding an empty entry list rather than
        // null, unlike the traffic encoder.
        if (CollectionUtils.isEmpty(clientMacs)) {
            return new OsgClientConfig(new ArrayList<>(1));
        }
        List<OsgClientEntry> clientEntries = new ArrayList<>(clientMacs.size());
        for (String clientMac : clientMacs) {
            OsgClientEntry osgClientEntry = new OsgClientEntry();
            osgClientEntry.setMac(clientMac);
            clientEntries.add(osgClientEntry);
        }
        return new OsgClientConfig(clientEntries);
    }

}

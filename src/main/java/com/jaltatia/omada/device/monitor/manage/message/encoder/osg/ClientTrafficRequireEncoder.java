/*
 * Turns a collection of client MAC strings into a ClientTrafficRequire that holds them as a set,
 * or returns null when there are none.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.device.message.manage.config.osg.client.ClientTrafficRequire;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * Description: clientlist -> ClientTrafficRequire
 */
public class ClientTrafficRequireEncoder {

    public static ClientTrafficRequire encodeClientTraffic(
            Collection<String> clientMacs) {
        if (CollectionUtils.isEmpty(clientMacs)) {
            return null;
        }

        ClientTrafficRequire clientTrafficRequire = new ClientTrafficRequire();
        // Copying into a HashSet drops duplicate MACs, so ["a","a","b"] gives two clients, and
        // input order is not kept.
        Set<String> macs = new HashSet<>(clientMacs);
        clientTrafficRequire.setClients(macs);
        return clientTrafficRequire;
    }
}

/*
 * Turns the port forwarding stats in a gateway inform into PortForwardingDTO lists cached per
 * site. handle puts the user-defined entries into the sorted cache and the UPnP entries into the
 * plain cache, converting each entry by a property copy. GatewayPortForwardCacheListener clears
 * the same two caches on gateway events.
 */
package com.jaltatia.omada.service.site.transmission.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformPortForwardingStats;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.service.site.transmission.dto.PortForwardingDTO;
import com.jaltatia.omada.service.site.transmission.portforwardcache.PortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.portforwardcache.SortedPortForwardCacheManager;

import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

/**
 * Handler for the port forwarding stats in gateway inform messages.
 */
@KeepClassNameAndSetter
public class GatewayPortForwardInformHandler extends PrioritizedInformHandler<OsgInformBody> {

    @Override
    public boolean handle(String mac, String siteId, String summary, OsgInformBody informBody, long timestamp) {
        // cache the port forwarding stats reported by the gateway
        Optional<InformPortForwardingStats> optional = Optional.ofNullable(informBody).map(OsgInformBody::getPortForwardingStats);
        // A null body, null stats or null list skips this put, so the site's earlier cache entry
        // stays; an empty list is still passed to putSortedCache.
        optional.map(InformPortForwardingStats::getUserDefines)
                .ifPresent(portForwardingStatsUserDefines -> SortedPortForwardCacheManager.putSortedCache(siteId,
                        portForwardingStatsUserDefines.stream()
                                .map(portForwardingStats -> {
                                    PortForwardingDTO portForwardingDTO = new PortForwardingDTO();
                                    // copyProperties copies only properties whose getter and
                                    // setter names match and whose types are assignable, so DTO
                                    // fields without such a match in the stats class stay null.
                                    BeanUtils.copyProperties(portForwardingStats, portForwardingDTO);
                                    return portForwardingDTO;
                                })
                                .collect(Collectors.toList())));

        // Checked apart from the user-defined list, so a report that carries only UPnP entries
        // still updates this cache.
        optional.map(InformPortForwardingStats::getUpnps)
                .ifPresent(portForwardingStatsUpnps -> PortForwardCacheManager.putCache(siteId,
                        portForwardingStatsUpnps.stream()
                                .map(portForwardingStats -> {
                                    PortForwardingDTO portForwardingDTO = new PortForwardingDTO();
                                    BeanUtils.copyProperties(portForwardingStats, portForwardingDTO);
                                    return portForwardingDTO;
                                })
                                .collect(Collectors.toList())));
        // Returns true whether or not any list was present to cache.
        return true;
    }
}

/*
 * Turns the routing table in a gateway inform body into OsgRoutingDTOs and stores them in
 * OsgRoutingCache as the site's route list, replacing the previous list. Routes are numbered by
 * their position in the inform before conversion, so the cache's sort by id keeps the device's
 * order.
 */
package com.jaltatia.omada.routing.monitor.osg.handle;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgInformRouting;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgRoutingTable;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.routing.monitor.osg.cache.OsgRoutingCache;
import com.jaltatia.omada.routing.monitor.osg.dto.OsgRoutingDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgRoutingInformHandler extends PrioritizedInformHandler<OsgInformBody> {

    private static final Logger logger = LoggerFactory.getLogger(OsgRoutingInformHandler.class);

    @Override
    public boolean handle(String device, String site, String depoly, OsgInformBody body, long protocolVersion) {

        // A missing routing section and a missing table list both end as null, which the empty
        // check below treats like an empty list.
        List<OsgRoutingTable> routingTables = Optional.ofNullable(body.getRoutingTable())
                .map(OsgInformRouting::getRoutingTables)
                .orElse(null);

        if (CollectionUtils.isEmpty(routingTables)) {
            // Returns true even when there are no routes, and the site's earlier cached list stays
            // in place.
            return true;
        }

        List<OsgRoutingDTO> routingList = new ArrayList<>();

        for (int i = 0; i < routingTables.size(); i++) {
            OsgRoutingTable routingTable = routingTables.get(i);
            // Writes the 1-based position back into the inform's own table object before copying;
            // with three tables they get ids 1, 2 and 3.
            routingTable.setId(i + 1);
            routingList.add(new OsgRoutingDTO(routingTable));
        }

        OsgRoutingCache.putRoutes(routingList, site);

        return true;
    }
}

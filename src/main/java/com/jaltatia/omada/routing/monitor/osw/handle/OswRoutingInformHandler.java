/*
 * Turns the routing table inside a switch inform into route DTOs and hands them to the switch
 * routing cache. The handler walks from informBody through the routing table wrapper to its list
 * of entries. It builds one DTO per entry, tagged with the reporting MAC, and passes the whole
 * list with site and MAC to putRoutes in a single call.
 */
package com.jaltatia.omada.routing.monitor.osw.handle;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.OswInformRouting;
import com.jaltatia.omada.device.message.manage.inform.osw.OswRoutingTable;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.routing.monitor.osw.cache.OswRoutingCacheManager;
import com.jaltatia.omada.routing.monitor.osw.dto.OswRoutingDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswRoutingInformHandler extends PrioritizedInformHandler<OswInformBody> {

    private static final Logger logger = LoggerFactory.getLogger(OswRoutingInformHandler.class);

    @Override
    public boolean handle(String deviceId, String site, String mac, OswInformBody informBody, long informTimestamp) {
        List<OswRoutingTable> informRoutings =  Optional.ofNullable(informBody.getRoutingTable())
                .map(OswInformRouting::getRoutingTables).orElse(null);

        if (CollectionUtils.isEmpty(informRoutings)) {
            // Returns true even when nothing was reported, and putRoutes is not called, so an
            // inform without routes does not change stored routes from here.
            return true;
        }

        List<OswRoutingDTO> routingDTOS = new ArrayList<>();
        for (OswRoutingTable oswRoutingTable : informRoutings) {
            // A null element is not skipped: it becomes a DTO whose fields, mac included, are all
            // null.
            routingDTOS.add(new OswRoutingDTO(oswRoutingTable, mac));
        }

        OswRoutingCacheManager.putRoutes(routingDTOS, site, mac);
        return true;
    }
}

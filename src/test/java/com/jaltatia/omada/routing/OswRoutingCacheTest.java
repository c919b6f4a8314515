/*
 * Checks OswRoutingCacheManager through the two paths that change it. OswRoutingInformHandler
 * stores the routing table a switch reports in its inform, and OswRoutingEventListener reacts to
 * device notices. Switches SW-A and SW-B report routes in site "site-r". An ADOPT_SUCCESS notice
 * for SW-A leaves all three routes, while a FORGET notice for SW-A removes its two and keeps
 * SW-B's.
 */
package com.jaltatia.omada.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.manage.inform.osw.OswInformRouting;
import com.jaltatia.omada.device.message.manage.inform.osw.OswRoutingTable;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.routing.monitor.osw.cache.OswRoutingCacheManager;
import com.jaltatia.omada.routing.monitor.osw.handle.OswRoutingEventListener;
import com.jaltatia.omada.routing.monitor.osw.handle.OswRoutingInformHandler;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OswRoutingCacheTest {

    private static OswInformBody inform(String... destinations) {
        List<OswRoutingTable> rows = Arrays.stream(destinations).map(dest -> {
            OswRoutingTable row = new OswRoutingTable();
            row.setDestinationIp(dest);
            row.setNextHop("10.0.0.1");
            row.setDistance(1);
            return row;
        }).collect(Collectors.toList());
        OswInformRouting routing = new OswInformRouting();
        routing.setRoutingTables(rows);
        OswInformBody body = new OswInformBody();
        body.setRoutingTable(routing);
        return body;
    }

    private static List<String> routesOf(String site) {
        // Renders each cached route of the site as "mac destination" and sorts the result, so the
        // comparison does not depend on the cache's order. SW-A's two routes go in below in the
        // reverse of their sorted order.
        return OswRoutingCacheManager.getRoutes(site).stream()
                .map(r -> r.getMac() + " " + r.getDestinationIp()).sorted().collect(Collectors.toList());
    }

    @Test
    void aForgottenSwitchDropsOnlyItsOwnRoutesOfTheSite() {
        OswRoutingInformHandler handler = new OswRoutingInformHandler();
        // The first argument and the trailing 0L are the same for both switches; only the MAC and
        // the routes differ.
        handler.handle("dev", "site-r", "SW-A", inform("192.168.2.0/24", "192.168.1.0/24"), 0L);
        handler.handle("dev", "site-r", "SW-B", inform("172.16.0.0/16"), 0L);
        assertEquals(Arrays.asList("SW-A 192.168.1.0/24", "SW-A 192.168.2.0/24", "SW-B 172.16.0.0/16"), routesOf("site-r"));

        OswRoutingEventListener listener = new OswRoutingEventListener();
        listener.onEvent(DeviceNotice.ofSingle(DeviceEventAction.ADOPT_SUCCESS, "SW-A", DeviceTypeEnum.SWITCH, "site-r"));
        // Adopting a switch that is already reporting leaves its routes in place.
        assertEquals(3, routesOf("site-r").size());

        listener.onEvent(DeviceNotice.ofSingle(DeviceEventAction.FORGET, "SW-A", DeviceTypeEnum.SWITCH, "site-r"));
        assertEquals(Arrays.asList("SW-B 172.16.0.0/16"), routesOf("site-r"));
    }
}

/*
 * Checks that the data files under json/ load and that their contents fit the code that reads
 * them, without starting the controller. Every call here is a static loader, a service built with
 * new, or a static encoder. The loaders are checked only for a non-null result. The initial LAN
 * network is checked against the addresses its subnet yields. Each grid's filter map is checked by
 * the number and Java type of the filters a query keeps.
 */
package com.jaltatia.omada.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.cloud.common.device.cache.ModelIdListLoader;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.device.monitor.device.inform.InformIntervalMaps;
import com.jaltatia.omada.device.monitor.manage.message.encoder.NetworkConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapSettingEncoder;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.manager.cache.FilterMapCache;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.service.app.impl.AppComponentServiceImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The data files under json/ that the code reads, each read by its own loader or reader. The site
 * settings' readers (InitData.json's siteSetting keys) are checked in StartPathTest, on the program.
 */
class DataFilesTest {

    @Test
    void eachLoaderReadsItsFile() throws Exception {
        assertNotNull(ModelIdListLoader.loadModelFwList());
        assertNotNull(InformIntervalMaps.getEapInformIntervals());
        assertNotNull(InformIntervalMaps.getOswInformIntervals());
        assertNotNull(InformIntervalMaps.getOsgInformIntervals());
        // The loader keeps what it read in a field of its own package.
        Field incompatibleModels = Class.forName("com.jaltatia.omada.device.monitor.device.compatible.IncompatibleModelLoader")
                .getDeclaredField("CONF");
        incompatibleModels.setAccessible(true);
        assertNotNull(incompatibleModels.get(null));
        // Built with new rather than taken from a Spring context.
        AppComponentServiceImpl app = new AppComponentServiceImpl();
        assertNotNull(app.getApComponentInfo(true).getComponentList());
        assertNotNull(app.getSwitchComponentInfo().getComponentList());
        assertNotNull(app.getGatewayComponentInfo().getComponentList());
    }

    @Test
    void theInitialLanNetworkAndQosListsServeTheirEncoders() {
        // The LAN network of the initial site setting, as InitDataCache holds it.
        LanNetworkDO lan = InitDataCache.getInitData().getSiteSetting().getLanNetwork();
        // The switch's network entry copies the DHCP guard.
        assertEquals(1, NetworkConfigEncoder.buildNetworkConfig(lan, OperationType.ADD, null).getNetworks().size());
        // The DHCP range is the one the network service computes from the gateway and subnet.
        String[] gatewaySubnet = lan.getGatewaySubnet().split("/");
        // The DHCP range must run from the subnet's network address to its broadcast address, both
        // compared as long values.
        assertEquals(IpAddressUtil.networkLong(gatewaySubnet[0], gatewaySubnet[1]), lan.getDhcpSettings().getIpRangeStart());
        assertEquals(IpAddressUtil.broadcastLong(gatewaySubnet[0], gatewaySubnet[1]), lan.getDhcpSettings().getIpRangeEnd());

        // WMM and delivery on, no-acknowledgement off. Each buildQosConfig call checks one field
        // of the config built for that value of its boolean argument.
        ApQosSettingDO apQos = new ApQosSettingDO();
        apQos.setWmmEnable(true);
        apQos.setNoAcknowledgement(false);
        apQos.setDeliveryEnable(true);
        assertNotNull(EapSettingEncoder.buildQosConfig(apQos, true).getStaBkTxopLimit());
        assertNotNull(EapSettingEncoder.buildQosConfig(apQos, false).getApBkMaxBurst());
    }

    @Test
    void eachGridKeepsTheFiltersItsQueryReads() {
        // Maps each grid name to the filter keys its query reads. The empty arrays check that no
        // filter appears when none is sent.
        Map<String, String[]> grids = new HashMap<>();
        grids.put("alert", new String[] {"timeStart", "timeEnd", "timeStep", "level", "module", "archived"});
        grids.put("event", new String[] {"timeStart", "timeEnd", "timeStep", "level", "module"});
        grids.put("knownClient", new String[] {"timeStart", "timeEnd"});
        grids.put("clientHistory", new String[] {"timeStart", "timeEnd", "guest", "success"});
        grids.put("authedClient", new String[] {"timeStart", "timeEnd"});
        grids.put("neighborAp", new String[] {"timeStart", "timeEnd"});
        grids.put("client", new String[] {"active", "apMac", "switchMac", "gatewayMac"});
        grids.put("vpnUser", new String[] {"servers"});
        grids.put("voucher", new String[] {});
        grids.put("switchPortOverview", new String[] {});
        grids.forEach((grid, keys) -> {
            QueryDataVO query = new QueryDataVO();
            query.setFilters(new HashMap<>());
            for (String key : keys) {
                // Time keys get a digit string and all others "true", so the time values must come
                // back as numbers and the flag keys as booleans, while the rest stay strings.
                query.getFilters().put(key, key.startsWith("time") ? "1700000000000" : "true");
            }
            // The grid name is passed as both grid arguments.
            Map<String, Object> filters = QueryDataVO.transQueryDataWithSortAndFilter(query, grid, grid).getFilters();
            assertNotNull(FilterMapCache.getFilterMap(grid), grid);
            // Equal sizes mean the conversion kept every key it was sent and added none. The grid
            // or grid.key message names the one that failed.
            assertEquals(keys.length, filters.size(), grid);
            for (String key : keys) {
                // Each filter comes with the type its query casts it to.
                Class<?> type = key.startsWith("time") ? Number.class
                        : Set.of("archived", "guest", "success", "active").contains(key) ? Boolean.class : String.class;
                assertEquals(true, type.isInstance(filters.get(key)), grid + "." + key);
            }
        });
    }
}

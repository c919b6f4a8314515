/*
 * Declares one operation that updates the neighbor APs recorded for the AP with the given MAC.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.device.monitor.cache.inform.eap.NeighborApBO;

import java.util.List;

public interface NeighborApMtrService {

    void updateNeighborAps(String mac, List<NeighborApBO> neighborApBOList);
}

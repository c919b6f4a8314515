/*
 * Contract for deleting stored neighbor-AP records by AP MAC.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import java.util.List;

public interface NeighborApClearService {

    void clearAll(List<String> macs);

    void clear(String apMac);
}

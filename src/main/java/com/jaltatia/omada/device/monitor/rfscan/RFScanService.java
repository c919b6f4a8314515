/*
 * Contract for starting an RF scan on a device in a site and fetching its result.
 */
package com.jaltatia.omada.device.monitor.rfscan;

import com.jaltatia.omada.common.error.OperationResponse;

public interface RFScanService{
    OperationResponse startRfScan(String siteId, String deviceMac);
    OperationResponse getRfScanResult(String siteId, String deviceMac);
}

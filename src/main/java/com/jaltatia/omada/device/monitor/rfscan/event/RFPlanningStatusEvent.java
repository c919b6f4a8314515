/*
 * Event carrying a site key and an OperationResponse. The constructor sets only the site key, so
 * response stays null until setResponse is called.
 */
package com.jaltatia.omada.device.monitor.rfscan.event;

import com.jaltatia.omada.common.error.OperationResponse;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class RFPlanningStatusEvent {
    @Getter
    @Setter
    private String siteKey;
    @Getter
    @Setter
    private OperationResponse response;

    public RFPlanningStatusEvent (String siteKey) {
        this.siteKey = siteKey;
    }
}

package com.jaltatia.omada.service.dst.event;

import com.jaltatia.omada.manager.cache.dst.DstInfo;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@AllArgsConstructor
public class DstEvent {

    /**
     * True: site, False: global
     */
    private Boolean siteEvent;

    private String timeZoneId;

    private DstInfo dstInfo;

    /**
     * Site key, global if dst is for global site
     */
    private String siteKey;

    /**
     * True if the config of dst is changed
     */
    private Boolean configChanged;

    /**
     * True if the status of dst is changed
     */
    private Boolean statusChanged;

    /**
     * Constructor for global events. siteEvent is false and siteKey is fixed to "global", the same
     * key that saveGlobalDst and publishDstEvent use.
     */
    public DstEvent(String timeZoneId, DstInfo dstInfo, boolean isConfigChange, boolean isStatusChanged) {
        this.siteEvent = false;
        this.siteKey = "global";
        this.timeZoneId = timeZoneId;
        this.dstInfo = dstInfo;
        this.configChanged = isConfigChange;
        this.statusChanged = isStatusChanged;
    }

    private DstEvent() {
    }

}

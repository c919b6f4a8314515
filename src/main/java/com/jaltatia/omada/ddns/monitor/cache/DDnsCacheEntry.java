/*
 * Wraps one site's DDNS entry list so DDnsCache can store it; the list itself is kept by the
 * ListHolder base class.
 */
package com.jaltatia.omada.ddns.monitor.cache;

import com.jaltatia.omada.ddns.monitor.dto.OsgDDnsDTO;
import com.jaltatia.omada.device.monitor.cache.inform.ListHolder;

import java.util.List;

/**
 * DDns caches entry
 */
public class DDnsCacheEntry extends ListHolder<OsgDDnsDTO> {

    public DDnsCacheEntry(List<OsgDDnsDTO> ddnsDTOList) {
        super(ddnsDTOList);
    }

}

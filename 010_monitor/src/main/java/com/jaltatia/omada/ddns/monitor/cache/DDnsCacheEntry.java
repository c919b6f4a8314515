package com.jaltatia.omada.ddns.monitor.cache;

import com.jaltatia.omada.ddns.monitor.dto.OsgDDnsDTO;
import com.jaltatia.omada.device.monitor.cache.inform.InformCacheEntry;

import java.util.List;

/**
 * DDns caches entry
 */
public class DDnsCacheEntry extends InformCacheEntry<OsgDDnsDTO> {

    public DDnsCacheEntry(List<OsgDDnsDTO> ddnsDTOList) {
        super(ddnsDTOList);
    }

}

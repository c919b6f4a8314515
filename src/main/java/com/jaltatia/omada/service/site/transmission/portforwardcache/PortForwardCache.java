package com.jaltatia.omada.service.site.transmission.portforwardcache;

import com.jaltatia.omada.device.monitor.cache.inform.ListHolder;
import com.jaltatia.omada.service.site.transmission.dto.PortForwardingDTO;

import java.util.List;

/**
 * Holds one network's port forwarding list; storing and reading the list are handled by ListHolder.
 */
public class PortForwardCache extends ListHolder<PortForwardingDTO> {

    public PortForwardCache(List<PortForwardingDTO> data) {
        super(data);
    }

    @Override
    public String toString() {
        return "GatewayPortForwardCache()";
    }

}

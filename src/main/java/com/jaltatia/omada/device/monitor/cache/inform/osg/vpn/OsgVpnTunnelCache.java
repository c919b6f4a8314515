/*
 * Wraps a list of VPN tunnel DTOs in a ListHolder; the protected constructor limits creation to
 * this package or subclasses.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg.vpn;

import com.jaltatia.omada.device.monitor.cache.inform.ListHolder;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;

import java.util.List;

public class OsgVpnTunnelCache extends ListHolder<OsgVpnTunnelDTO> {

    protected OsgVpnTunnelCache(List<OsgVpnTunnelDTO> items) {
        super(items);
    }
}

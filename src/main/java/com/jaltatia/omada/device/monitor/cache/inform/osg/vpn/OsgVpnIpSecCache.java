/*
 * Wraps a list of IPsec VPN DTOs in a ListHolder, one instance per device as the manager stores
 * it.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg.vpn;

import com.jaltatia.omada.device.monitor.cache.inform.ListHolder;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnIpSecDTO;

import java.util.List;

public class OsgVpnIpSecCache extends ListHolder<OsgVpnIpSecDTO> {

    public OsgVpnIpSecCache(List<OsgVpnIpSecDTO> items) {
        super(items);
    }
}

/*
 * Declares the site VPN operations: adding, updating and deleting VPN records, ending a tunnel,
 * reacting to LAN network removal, updating WAN IPs and reading tunnel statistics. Most calls
 * return an OperationResponse carrying the result or error.
 */
package com.jaltatia.omada.service.site.vpn.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;

import java.util.List;

public interface VpnService
{
    OperationResponse addVpn(VpnDO vpn);


    OperationResponse updateVpn(VpnDO vpn);


    OperationResponse deleteVpn(final String siteId, final String id);


    OperationResponse terminateTunnel(final String siteId, final OsgVpnTunnelDTO tunnelDTO);


    /**
     * Remove a removed LAN network from the VPNs that use it
     *
     * @param lanNetwork removed lan network
     */
    void onLanNetworkRemoved(final LanNetworkDO lanNetwork);


    /**
     * Called by WanPortModifyHandler with only the WAN addresses that changed for one gateway MAC.
     */
    void updateWanIps(final String site, final String mac, final List<String> wanIps);


    OperationResponse getVpnTunnelStats(final String site, final Integer vpnType);
}

/*
 * Takes the VPN statistics from a gateway inform and stores them per site. IPsec entries go to the
 * IPsec cache as reported, while site-to-site tunnels and OpenVPN entries are converted to
 * OsgVpnTunnelDTO, given server and VPN type from the site's stored VPN records, and written to
 * the tunnel cache. Both conversions share one list: the tunnel step stores it, then the OpenVPN
 * step appends to it and stores it again, so with both sections present the cache ends with
 * tunnels followed by OpenVPN entries. A missing section is simply skipped.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformVpnStats;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgOpenVpn;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgVpnTunnel;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnIpSecCacheManager;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnTunnelCacheManager;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OsgVpnInformHandler extends PrioritizedInformHandler<OsgInformBody> {


    @Autowired
    private VpnRepository vpnRepository;

    @Override
    public boolean handle(String informType, String siteId, String deviceMac, OsgInformBody informDTO, long timeStamp) {
        // Any VPN section may be absent, and the handler reports success either way.
        handleVpnStats(siteId, informDTO);
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleVpnStats(String siteId, OsgInformBody osgGatewayInform) {
        // A null body or missing VPN statistics yields an empty Optional, so all three lists below
        // are empty and no cache is written.
        Optional<InformVpnStats> vpnStats = Optional.ofNullable(osgGatewayInform).map(OsgInformBody::getVpnStats);

        // Each getter is cast to a raw-List function so the three Optionals share one type; the
        // element types are restored by unchecked casts at the use sites.
        Optional<List> ipSecs = vpnStats.map((Function<InformVpnStats, List>) InformVpnStats::getIpSecs);
        Optional<List> tunnels = vpnStats.map((Function<InformVpnStats, List>) InformVpnStats::getTunnels);
        Optional<List> openvpns = vpnStats.map((Function<InformVpnStats, List>) InformVpnStats::getOpenvpns);

        // ipsec保留原状态
        ipSecs.ifPresent(
                ipSecList -> OsgVpnIpSecCacheManager.put(siteId, ipSecList)
        );
        // Shared by both conversions so that tunnel and OpenVPN entries land in one cache entry;
        // if only OpenVPN is reported, it holds only OpenVPN entries.
        List<OsgVpnTunnelDTO> connectInfo = new ArrayList<>();
        // tunnel 填充 serverType、vpnType，来源于 vpnDO
        tunnels.ifPresent(
                tunnelList -> fillTunnels(connectInfo, siteId, (List<OsgVpnTunnel>) tunnelList)
        );

        // 把OpenVpn转换成OsgVpnTunnelDTO来拟合信息显示
        openvpns.ifPresent(
                openVpnList -> fillOpenVpns(connectInfo, siteId, (List<OsgOpenVpn>) openVpnList)
        );


    }

    private void fillTunnels(List<OsgVpnTunnelDTO> connectInfo, String siteId, List<OsgVpnTunnel> tunnels) {
        // Collecting the IDs into a set queries each VPN record once even when several entries
        // share an ID.
        Set<Integer> tunnelVpnIds = tunnels.stream().map(OsgVpnTunnel::getVpnId).collect(Collectors.toSet());
        List<VpnDO> vpnList = vpnRepository.findVpnBySiteAndIds(siteId, tunnelVpnIds);
        // Stays an empty map when the repository finds nothing, so every lookup below returns
        // null.
        Map<Integer, VpnDO> vpnMap = new HashMap<>(tunnels.size());
        if (!CollectionUtils.isEmpty(vpnList)) {
            // toMap throws IllegalStateException if two returned records share an entry ID.
            vpnMap = vpnList.stream().collect(Collectors.toMap(BaseEntryDO::getEntryId, Function.identity()));
        }
        for (OsgVpnTunnel t : tunnels) {
            OsgVpnTunnelDTO tunnelDTO = new OsgVpnTunnelDTO();
            // Copies every property with a matching name and compatible type from the reported
            // tunnel onto the DTO.
            BeanUtils.copyProperties(t, tunnelDTO);

            VpnDO vpnDO = vpnMap.get(t.getVpnId());
            // Entries without a stored VPN record keep whatever server and VPN type the copy gave
            // them.
            if (vpnDO != null) {
                // Client VPN type 1 becomes the server type and type 2 becomes the VPN type.
                tunnelDTO.setServerType(vpnDO.getClientVpnType1());
                tunnelDTO.setVpnType(vpnDO.getClientVpnType2());

            }

            connectInfo.add(tunnelDTO);
        }
        // Stores the tunnel entries now, so the cache is updated even when no OpenVPN section
        // follows.
        OsgVpnTunnelCacheManager.put(siteId, connectInfo);
    }

    private void fillOpenVpns(List<OsgVpnTunnelDTO> connectInfo, String siteId, List<OsgOpenVpn> openVpns) {
        // Same lookup scheme as fillTunnels, keyed by the OpenVPN entries' VPN IDs.
        Set<Integer> openVpnIds = openVpns.stream().map(OsgOpenVpn::getVpnId).collect(Collectors.toSet());
        List<VpnDO> vpnList = vpnRepository.findVpnBySiteAndIds(siteId, openVpnIds);
        Map<Integer, VpnDO> vpnMap = new HashMap<>(openVpns.size());
        if (!CollectionUtils.isEmpty(vpnList)) {
            vpnMap = vpnList.stream().collect(Collectors.toMap(BaseEntryDO::getEntryId, Function.identity()));
        }
        for (OsgOpenVpn ovpn : openVpns) {
            OsgVpnTunnelDTO tunnelDTO = new OsgVpnTunnelDTO();
            BeanUtils.copyProperties(ovpn, tunnelDTO);
            // Set after the property copy, so this formatted value from the reported seconds wins
            // over any uptime value the copy put there.
            tunnelDTO.setUptime(TimeUtil.formatUptimeDhm(ovpn.getUptimeS()));

            VpnDO vpnDO = vpnMap.get(ovpn.getVpnId());
            // As for tunnels, entries without a stored record keep the copied types.
            if (vpnDO != null) {
                tunnelDTO.setServerType(vpnDO.getClientVpnType1());
                tunnelDTO.setVpnType(vpnDO.getClientVpnType2());
            }

            connectInfo.add(tunnelDTO);
        }

        // Stores the combined list again, now with the OpenVPN entries appended after any tunnel
        // entries.
        OsgVpnTunnelCacheManager.put(siteId, connectInfo);
    }


}

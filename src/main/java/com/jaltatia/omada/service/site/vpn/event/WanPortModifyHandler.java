/*
 * Watches gateway inform reports for WAN port IP changes and passes the new addresses to the VPN
 * service. handle compares the WAN ports held in the real-time device cache for the MAC with the
 * WAN ports in the incoming report. When any address differs, it calls updateWanIps with the
 * reported IPs. The VPN service is supplied through setVpnService.
 */
package com.jaltatia.omada.service.site.vpn.event;

import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPort;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgPortStatus;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.service.site.vpn.service.VpnService;
import com.jaltatia.omada.service.site.vpn.service.impl.VpnServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class WanPortModifyHandler extends PrioritizedInformHandler<OsgInformBody>
{
    private static final Logger logger = LoggerFactory.getLogger(WanPortModifyHandler.class);

    private VpnService vpnService;


    /**
     * Returns true on every path. If the cached device, its port list, the report's port info or
     * its status list is missing, nothing is compared.
     */
    @Override
    public boolean handle(final String modelName, final String siteId, final String mac, final OsgInformBody body,
        final long timestamp)
    {
        Optional<List<OsgPortStatDTO>> cachePortList = Optional
            .ofNullable((RealTimeGateway) RealTimeDeviceCache.getDevice(mac))
            .map(RealTimeGateway::getPortStatList);
        Optional<List<OsgPortStatus>> sendPortList = Optional.ofNullable(body.getPortInfo())
            .map(InformOsgPort::getPortStatusList);
        if (cachePortList.isPresent() && sendPortList.isPresent()) {
            List<OsgPortStatDTO> cachedWanPorts = cachePortList.get().stream()
                .filter(p -> PortMode.WAN.equals(p.getMode())).collect(
                    Collectors.toList());
            List<OsgPortStatus> reportedWanPorts = sendPortList.get().stream().filter(p -> PortMode.WAN.equals(p.getMode()))
                .collect(Collectors.toList());
            List<String> changedWanIps = new ArrayList<>();
            cachedWanPorts.forEach(p -> reportedWanPorts.stream().filter(
                s -> ObjectUtils.equals(p.getPort(), s.getPort())).findFirst()
                .ifPresent(f -> {
                    if (!StringUtils.equals(f.getIp(), p.getIp())) {
                        changedWanIps.add(f.getIp());
                    }
                }));
            // updateWanIps runs at most once per report and only with the changed reported
            // addresses, not the full WAN list.
            if (CollectionUtils.isNotEmpty(changedWanIps)) {
                vpnService.updateWanIps(siteId, mac, changedWanIps);
            }
        }
        return true;
    }


    public void setVpnService(VpnServiceImpl vpnService)
    {
        this.vpnService = vpnService;
    }
}

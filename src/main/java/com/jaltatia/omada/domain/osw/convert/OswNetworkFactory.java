/*
 * Builds an OswNetworkPO for the device given by MAC from a site LAN network. Each result copies
 * site, name and VLAN from the network and gets the default status, mode 0 and a fresh
 * OswIpSettingPO. The first overload always uses the default IP mode with a fallback address. The
 * second uses the given IP setting when present and otherwise falls back to the same defaults.
 */
package com.jaltatia.omada.domain.osw.convert;

import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.NetworkStatus;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswIpSettingPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

public class OswNetworkFactory {

    private OswNetworkFactory() {}

    /**
     * dto must be non-null, since its getters are called before any check.
     */
    public static OswNetworkPO toOswNetwork(String mac, LanNetworkDO dto) {
        OswNetworkPO oswNetwork = new OswNetworkPO();
        oswNetwork.setSite(dto.getSite());
        oswNetwork.setMac(mac);
        oswNetwork.setName(dto.getName());
        oswNetwork.setVlan(dto.getVlan());
        oswNetwork.setStatus(NetworkStatus.DEFAULT_STATUS);
        oswNetwork.setMode(0);
        OswIpSettingPO oswIpSetting = new OswIpSettingPO();
        oswIpSetting.setMode(IpMode.Mode.DEFAULT_MODE);
        oswIpSetting.setFallback(true);
        oswIpSetting.setFallbackIp("192.168.0.1");
        oswIpSetting.setFallbackMask("255.255.255.0");
        oswNetwork.setIp(oswIpSetting);
        return oswNetwork;
    }

    /**
     * With ip null the result matches the first overload field for field; otherwise the IP
     * settings come from ip.
     */
    public static OswNetworkPO toOswNetwork(String mac, LanNetworkDO dto, IpSettingDO ip) {
        OswNetworkPO oswNetwork = new OswNetworkPO();
        oswNetwork.setSite(dto.getSite());
        oswNetwork.setMac(mac);
        oswNetwork.setName(dto.getName());
        oswNetwork.setVlan(dto.getVlan());
        oswNetwork.setStatus(NetworkStatus.DEFAULT_STATUS);
        oswNetwork.setMode(0);
        OswIpSettingPO oswIpSetting = new OswIpSettingPO();
        // Without an IP setting, use the default mode with the fallback address
        if (ip == null) {
            oswIpSetting.setMode(IpMode.Mode.DEFAULT_MODE);
            oswIpSetting.setFallback(true);
            oswIpSetting.setFallbackIp("192.168.0.1");
            oswIpSetting.setFallbackMask("255.255.255.0");
            oswNetwork.setIp(oswIpSetting);
            return oswNetwork;
        }
        // On this path none of the fallback defaults above are set; the IP setting holds only what
        // copyProperties transfers from ip.
        com.jaltatia.omada.common.util.BeanUtil.copyProperties(ip, oswIpSetting);
        oswNetwork.setIp(oswIpSetting);
        return oswNetwork;
    }
}

/*
 * Converts the port-status list of a gateway inform into port stat DTOs and stores them on the
 * shared inform data. Spring BeanUtils copies each status into a new DTO by matching property
 * names. Its IPv4 and IPv6 entries, when present, are copied into new DTOs of their own types. The
 * IPv6 DTO also takes the port's IPv6 internet state. Statuses are keyed by port number, so a
 * repeated port keeps only its last status.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg.decoder;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPort;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgPortStatus;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortIpv4EntryDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortIpv6EntryDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.OsgInformData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgPortInformDecoder extends InformDecoder<OsgInformBody, OsgInformData> {

    private static final Logger log = LoggerFactory.getLogger(OsgPortInformDecoder.class);

    @Override
    public void handle(String ctrlId, String site, String mac, OsgInformBody body, OsgInformData data) {
        data.setPortStatList(buildPortStats(body.getPortInfo()));
    }

    /**
     * Returns null when the port info or its status list is missing or empty, which sets the
     * data's port stat list to null.
     */
    private List<OsgPortStatDTO> buildPortStats(InformOsgPort portInfo) {
        List<OsgPortStatus> portStatusList = portInfo == null ? null : portInfo.getPortStatusList();
        if (CollectionUtils.isEmpty(portStatusList)) {
            return null;
        }

        // The capacity of 8 is only a sizing hint; more ports simply grow the map.
        Map<Integer, OsgPortStatDTO> portStatMap = new HashMap<>(8);
        for (OsgPortStatus ps : portStatusList) {
            OsgPortStatDTO portStat = new OsgPortStatDTO();
            // The nested IPv4 and IPv6 entries are rebuilt below as their own DTO objects and set
            // on the port stat.
            BeanUtils.copyProperties(ps, portStat);
            if (ps.getPortIpv4Entry() != null) {
                OsgPortIpv4EntryDTO ipv4EntryDTO = new OsgPortIpv4EntryDTO();
                BeanUtils.copyProperties(ps.getPortIpv4Entry(), ipv4EntryDTO);
                portStat.setPortIpv4Entry(ipv4EntryDTO);
            }
            if (ps.getPortIpv6Entry() != null) {
                OsgPortIpv6EntryDTO ipv6EntryDTO = new OsgPortIpv6EntryDTO();
                BeanUtils.copyProperties(ps.getPortIpv6Entry(), ipv6EntryDTO);
                // The internet state comes from the port status itself, not from the IPv6 entry
                // being copied.
                ipv6EntryDTO.setInternetState(ps.getInternetV6());
                portStat.setPortIpv6Entry(ipv6EntryDTO);
            }
            // A later status with the same port replaces the earlier one, and the list follows
            // HashMap order rather than input order.
            portStatMap.put(portStat.getPort(), portStat);
        }

        return CollectionUtil.toList(portStatMap.values());
    }
}

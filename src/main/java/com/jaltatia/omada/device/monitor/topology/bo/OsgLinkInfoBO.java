/*
 * Live link data that adds a list of WAN ports, typed as TopologyOsgDTO.WanPort, to the base
 * device fields.
 */
package com.jaltatia.omada.device.monitor.topology.bo;

import com.jaltatia.omada.device.monitor.topology.dto.TopologyOsgDTO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class OsgLinkInfoBO extends BaseDeviceLinkInfoBO {
    private List<TopologyOsgDTO.WanPort> wanPorts;
}

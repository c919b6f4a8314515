/*
 * Passes the ARP section of a gateway inform to TopologyService.onArpInform, keyed by controller
 * id and gateway MAC. Informs without ARP data are skipped, and handle returns true in both cases.
 * The service comes through setTopologyService, which must be called before the first inform
 * carrying ARP data, or handle throws NullPointerException.
 */
package com.jaltatia.omada.device.monitor.topology.inform;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.topology.TopologyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class ArpInformHandler extends PrioritizedInformHandler<OsgInformBody>{

    private static final Logger logger = LoggerFactory.getLogger(ArpInformHandler.class);

    private TopologyService topologyService;

    public ArpInformHandler() {
    }

    @Override
    public boolean handle(String siteId, String omadacId, String gatewayDeviceMac, OsgInformBody informObject, long informVersion){
        if (informObject.getArp() != null){
            topologyService.onArpInform(omadacId, gatewayDeviceMac, informObject.getArp());
        }
        return true;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }
}

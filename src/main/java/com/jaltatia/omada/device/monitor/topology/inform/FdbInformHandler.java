/*
 * Switch counterpart of the ARP handler: it logs the device MAC at debug level, then hands the
 * forwarding-database section of a switch inform to TopologyService.onFdbInform with the
 * controller id and switch MAC. Informs with no FDB section are skipped, and handle returns true
 * in both cases. setTopologyService must run before any inform carrying FDB data arrives, or the
 * call throws NullPointerException.
 */
package com.jaltatia.omada.device.monitor.topology.inform;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.topology.TopologyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class FdbInformHandler extends PrioritizedInformHandler<OswInformBody> {
    private static final Logger logger = LoggerFactory.getLogger(FdbInformHandler.class);

    private TopologyService topologyService;

    public FdbInformHandler() {

    }

    @Override
    public boolean handle(String siteId, String omadacId, String deviceMac, OswInformBody informObject, long informVersion) {
        logger.debug("FdbInformHandler {}", deviceMac);
        if (informObject.getFdb() != null) {
            topologyService.onFdbInform(omadacId, deviceMac, informObject.getFdb());
        }
        return true;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }
}

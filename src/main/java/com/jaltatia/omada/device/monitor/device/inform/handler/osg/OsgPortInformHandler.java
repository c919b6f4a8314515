/*
 * Reconciles the WAN connection states on the cached gateway with the per-port internet state
 * reported in an inform. For each WAN port, the IPv4 and IPv6 states are looked up by port number
 * in the gateway's two connection maps, and a pending CONNECTING or DISCONNECTING listener state
 * is finalised when the report agrees. The cache read and updates run under the per-device lock
 * also used by OsgCommonInformHandler. handle returns true whether or not anything changed.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg;

import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.constant.osg.InternetStateEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPort;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgPortStatus;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.osg.OsgConnectInfo;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.domain.lock.DeviceLockManager;

import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgPortInformHandler extends PrioritizedInformHandler<OsgInformBody> {
    private final static Logger log = LoggerFactory.getLogger(OsgPortInformHandler.class);


    @Override
    public boolean handle(String informType, String siteId, String deviceMac, OsgInformBody informDTO, long timeStamp) {

        updatePorts(siteId, deviceMac, informDTO);

        return true;
    }


    private void updatePorts(String siteId, String deviceMac, OsgInformBody informDTO) {

        InformOsgPort portInfo = informDTO.getPortInfo();
        // A missing port section is treated like an empty list, so both end handling before any
        // lock is taken.
        List<OsgPortStatus> portStatuses = portInfo == null ? null : portInfo.getPortStatusList();

        if (CollectionUtils.isEmpty(portStatuses)) {
            return;
        }

        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {

            // An uncached gateway means nothing to update; the finally block still releases the
            // lock.
            RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(deviceMac);
            if (gateway == null) {
                log.warn("gateway {} not online", deviceMac);
                return;
            }


            for (OsgPortStatus portStatus : portStatuses) {
                // Only WAN ports carry internet state, so ports in any other mode are skipped.
                if (!PortMode.WAN.equals(portStatus.getMode())) {
                    continue;
                }

                Integer port = portStatus.getPort();

                // The IPv4 and IPv6 checks are independent: a missing report value or a missing
                // map skips only that family.
                if (portStatus.getInternetState() != null && gateway.getConnectInfoMap() != null) {
                    applyInternetState(gateway.getConnectInfoMap().get(port), portStatus.getInternetState());
                }


                if (portStatus.getInternetV6() != null && gateway.getConnectIpv6Map() != null) {
                    applyInternetState(gateway.getConnectIpv6Map().get(port), portStatus.getInternetV6());
                }

            }

        } finally {
            lock.unlock();
        }
    }


    /**
     * 如果上报的线路状态与落库状态不一致，以上报的状态为准
     */
    private void applyInternetState(OsgConnectInfo connectInfo, int internetState) {
        // No entry for the port, or an entry without a listener, leaves the state untouched.
        if (connectInfo == null || connectInfo.getConnectListener() == null) {
            return;
        }
        // Only two transitions exist: DISCONNECTING with a report of 0 becomes DISCONNECTED, and
        // CONNECTING with a report of 1 becomes CONNECTED. Every other pair, for example
        // CONNECTING with 0 or CONNECTED with anything, leaves the listener as it was.
        if (InternetStateEnum.DISCONNECTING.equals(connectInfo.getConnectListener().getState()) && internetState == 0) {
            connectInfo.getConnectListener().update(InternetStateEnum.DISCONNECTED);
        } else if (InternetStateEnum.CONNECTING.equals(connectInfo.getConnectListener().getState()) && internetState == 1) {
            connectInfo.getConnectListener().update(InternetStateEnum.CONNECTED);
        }
    }
}

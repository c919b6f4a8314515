/*
 * Runs each registered decoder over a gateway inform to fill a fresh OsgInformData, then copies
 * the decoded values into the cached real-time gateway while holding that device's lock.
 * initDecoders must run before handle, or the decoder list stays empty and nothing is decoded.
 * Decoding happens outside the lock, and only the cache read and field updates are serialized per
 * MAC. Any field a decoder left null keeps the value already cached on the gateway.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.decoder.NetTrafficInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.decoder.OsgDevInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osg.decoder.OsgPortInformDecoder;
import com.jaltatia.omada.domain.lock.DeviceLockManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OsgCommonInformHandler extends PrioritizedInformHandler<OsgInformBody> {
    private final static Logger log = LoggerFactory.getLogger(OsgCommonInformHandler.class);

    /**
     * Filled once by initDecoders in the order device, port, net traffic; calling initDecoders
     * twice would add each decoder again and run it twice per inform.
     */
    private final List<InformDecoder> decoders = new ArrayList<>();


    /**
     * Looks decoders up by bean name from the Spring context, so it only works once that context
     * is ready; the casts fail if a bean has another type.
     */
    @SuppressWarnings("unchecked")
    public void initDecoders() {

        decoders.add((OsgDevInformDecoder) SpringContextHolder.getBean("osgDevInformDecoder"));
        decoders.add((OsgPortInformDecoder) SpringContextHolder.getBean("osgPortInformDecoder"));
        decoders.add((NetTrafficInformDecoder) SpringContextHolder.getBean("netTrafficInformDecoder"));
    }


    @Override
    public boolean handle(String informType, String siteId, String deviceMac, OsgInformBody informDTO, long timeStamp) {
        log.debug("OsgCommonInformHandler {}", deviceMac);

        // A new holder per inform keeps decoded values from one inform from leaking into the next.
        OsgInformData osgInformData = new OsgInformData();

        // 设备信息
        for (InformDecoder decoder : decoders) {
            decoder.handle(informType, siteId, deviceMac, informDTO, osgInformData);
        }

        // Same per-MAC lock that OsgPortInformHandler takes, so updates to one gateway from these
        // handlers do not interleave.
        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {
            // The cast assumes the cached device for this MAC is a gateway; any other device type
            // would throw ClassCastException.
            RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(deviceMac);
            if (gateway == null) {
                log.warn("Failed to handle inform event, {} not exist", deviceMac);
                // An uncached gateway drops the decoded data but still reports success; the
                // finally block releases the lock on this path too.
                return true;
            }

            updateGateway(osgInformData, gateway);

        } finally {
            lock.unlock();
        }

        return true;

    }


    /**
     * Applies basic info, then LAN, then port statistics; each step overwrites only values the
     * decoders actually set.
     */
    private void updateGateway(OsgInformData osgInformData, RealTimeGateway gateway) {
        updateBasicInfo(osgInformData, gateway);
        updateLanStats(osgInformData, gateway);
        updatePortStats(osgInformData, gateway);
    }

    private void updateBasicInfo(OsgInformData osgInformData, RealTimeGateway gateway) {

        if (osgInformData.getUptime() != null) {
            gateway.setUptime(osgInformData.getUptime());
        }

        if (osgInformData.getIp() != null) {
            gateway.setIp(osgInformData.getIp());
        }

        if (osgInformData.getCpuUtil() != null) {
            gateway.setCpuUtil(osgInformData.getCpuUtil());
        }

        if (osgInformData.getMemUtil() != null) {
            gateway.setMemUtil(osgInformData.getMemUtil());
        }
    }

    private void updateLanStats(OsgInformData osgInformData, RealTimeGateway gateway) {
        // Replaces the whole cached list rather than merging, so a decoded empty list clears the
        // cached one.
        if (osgInformData.getLanStatList() != null) {
            gateway.setLanStatList(osgInformData.getLanStatList());
        }
    }


    private void updatePortStats(OsgInformData osgInformData, RealTimeGateway gateway) {
        if (osgInformData.getPortStatList() != null) {
            gateway.setPortStatList(osgInformData.getPortStatList());
        }
    }


}

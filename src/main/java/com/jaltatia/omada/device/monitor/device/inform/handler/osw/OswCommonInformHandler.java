/*
 * Handles a switch inform in two phases. First the registered decoders fill a fresh OswInformData
 * from the body; then the result is applied to the cached real-time switch while holding that
 * device's lock. Decoding runs outside the lock, so only the cache update is serialized per MAC.
 * registerDecoders must run before handle. Otherwise the decode loop does nothing and the cache
 * only has its loop field reset to empty. handle returns true on every path, even when the switch
 * is not in the cache.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osw;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.decoder.LoopbackInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.decoder.OswDevInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.osw.decoder.OswPortInformDecoder;
import com.jaltatia.omada.domain.lock.DeviceLockManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswCommonInformHandler extends PrioritizedInformHandler<OswInformBody> {

    private static final Logger log = LoggerFactory.getLogger(OswCommonInformHandler.class);

    /**
     * Filled by registerDecoders in the order device, loopback, port. Calling it twice adds each
     * decoder again, so each would then run twice per inform.
     */
    private final List<InformDecoder> decoders = new ArrayList<>();
    public void registerDecoders() {
        decoders.add((OswDevInformDecoder) SpringContextHolder.getBean("oswDevInformDecoder"));
        decoders.add((LoopbackInformDecoder) SpringContextHolder.getBean("loopbackInformDecoder"));
        decoders.add((OswPortInformDecoder) SpringContextHolder.getBean("oswPortInformDecoder"));
    }

    @Override
    public boolean handle(String informType, String controllerId, String mac, OswInformBody body, long eventTime) {
        log.debug("OswCommonInformHandler {}", mac);
        OswInformData data = new OswInformData();

        // decode inform information into standard information first
        for (InformDecoder decoder : decoders) {
            decoder.handle(informType, controllerId, mac, body, data);
        }

        // A per-MAC lock covers both the cache lookup and the update, so two informs for the same
        // switch cannot interleave their writes. Releasing it in finally frees it even if applying
        // the data throws.
        Lock deviceLock = DeviceLockManager.getLock(mac);
        deviceLock.lock();
        try {
            // The cast expects the cached entry for this MAC to be a RealTimeSwitch; any other
            // type throws here, and the finally still unlocks.
            RealTimeSwitch realTimeDevice = (RealTimeSwitch)RealTimeDeviceCache.getDevice(mac);
            if (realTimeDevice == null) {
                log.warn("Failed to handle inform event, {} not exist", mac);
                // A switch missing from the cache still yields true; the warning is the only
                // trace.
                return true;
            }

            applyInformData(data, realTimeDevice);
        } finally {
            deviceLock.unlock();
        }

        return true;
    }

    /**
     * The three steps write disjoint fields of the cached switch, so their order does not change
     * the result.
     */
    private void applyInformData(OswInformData data, RealTimeSwitch realTimeDevice) {
        applyDeviceInfo(data, realTimeDevice);

        applyLoopbackInfo(data, realTimeDevice);

        applyPortAndLagStatus(data, realTimeDevice);
    }

    /**
     * A null list means the decoders reported nothing, so the cached status is kept; an empty list
     * does replace it.
     */
    private void applyPortAndLagStatus(OswInformData data, RealTimeSwitch realTimeDevice) {
        if (data.getPortsStatus() != null) {
            realTimeDevice.setPortsStatus(data.getPortsStatus());
        }

        if (data.getLagsStatus() != null) {
            realTimeDevice.setLagsStatus(data.getLagsStatus());
        }
    }

    /**
     * Each field is written only when non-null, so an inform that leaves a value out keeps the
     * previously cached one.
     */
    private void applyDeviceInfo(OswInformData data, RealTimeSwitch realTimeDevice) {
        if (data.getUptime() != null) {
            realTimeDevice.setUptime(data.getUptime());
        }

        if (data.getIp() != null) {
            realTimeDevice.setIp(data.getIp());
        }

        if (data.getCpuUtil() != null) {
            realTimeDevice.setCpuUtil(data.getCpuUtil());
        }

        if (data.getMemUtil() != null) {
            realTimeDevice.setMemUtil(data.getMemUtil());
        }

        if (data.getFanStatus() != null) {
            realTimeDevice.setFanStatus(data.getFanStatus());
        }

        if (data.getPoeRemain() != null) {
            realTimeDevice.setPoeRemain(data.getPoeRemain());
        }

        if (data.getPoeRemainPercent() != null) {
            realTimeDevice.setPoeRemainPercent(data.getPoeRemainPercent());
        }
    }

    private void applyLoopbackInfo(OswInformData data, RealTimeSwitch realTimeDevice) {
        if (data.getLoopbackNum() != null) {
            realTimeDevice.setLoopbackNum(data.getLoopbackNum());
        }

        // Unlike the other fields, loop is cleared to an empty string when absent, so a loop not
        // reported in this inform is dropped from the cache.
        if (data.getLoop() != null) {
            realTimeDevice.setLoop(data.getLoop());
        } else {
            realTimeDevice.setLoop("");
        }
    }
}

/*
 * Applies each regular EAP inform to the cached AP. handle runs every registered decoder into a
 * fresh EapInformData store, then takes the per-MAC device lock and copies the decoded values into
 * the cached RealTimeAp. The update steps cover device statistics, LAN and wired-uplink data
 * (including a traffic rate and the parent switch or gateway from topology), BSSIDs and SSID
 * traffic, and 2.4 GHz and 5 GHz radio parameters. A change in radio parameters posts a
 * channel-changed event. The last step adds the failure counters and reports them to the client
 * monitor. registerDecoders fills the decoder list and must be called before handle; the setters
 * supply the three services.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.ClientConnectionStatBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WiredUplinkInfo;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanInfoBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanTrafficBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder.ClientConnectionStatInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder.EapDevInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder.EapLanInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder.SsidInformDecoder;
import com.jaltatia.omada.device.monitor.device.inform.handler.eap.decoder.WlanInformDecoder;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.GatewayNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.scan.ScanEventData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class EapCommonInformHandler extends PrioritizedInformHandler<EapInformBody> {

    private EventBusService eventBusService;

    /**
     * Filled only by registerDecoders and run in registration order; each call to registerDecoders
     * appends another full set.
     */
    private final List<InformDecoder> decoders = new ArrayList<>();

    private ClientMtrService clientMtrService;

    private TopologyService topologyService;

    /**
     * register decoders
     */
    public void registerDecoders() {
        // Beans are looked up by name, and each cast throws ClassCastException if the named bean
        // is of another type.
        decoders.add((EapDevInformDecoder) SpringContextHolder.getBean("eapDevInformDecoder"));
        decoders.add((EapLanInformDecoder) SpringContextHolder.getBean("eapLanInformDecoder"));
        decoders.add((SsidInformDecoder) SpringContextHolder.getBean("ssidInformDecoder"));
        decoders.add((WlanInformDecoder) SpringContextHolder.getBean("wlanInformDecoder"));
        decoders.add((ClientConnectionStatInformDecoder) SpringContextHolder.getBean("clientConnectionStatInformDecoder"));
    }

    @Override
    public boolean handle(String ctrlId, String site, String devMac, EapInformBody msgBody, long pubTimestamp) {

        // A new store for every inform: any field the inform lacks stays null, and the update
        // methods skip it, so the cached value is kept.
        EapInformData eapInformData = new EapInformData();
        // Decoding happens before the lock is taken, so only the writes to the cache are
        // serialized per device.
        for (InformDecoder decoder : decoders) {
            decoder.handle(ctrlId, site, devMac, msgBody, eapInformData);
        }

        Lock lock = DeviceLockManager.getLock(devMac);
        lock.lock();
        try {
            // 获取当前设备信息
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(devMac);
            if (null == realTimeAp) {
                log.warn("Failed to handle inform event, {} not exist", devMac);
                // Returns true even when the device is gone, so the dispatcher logs nothing
                // further.
                return true;
            }
            updateAp(eapInformData, realTimeAp);

        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * updateLanInfo runs updateWiredLink before updateWiredTraffic, so the uplink object already
     * exists whenever the inform carries LAN info; the traffic step reads uptime from the decoded
     * data, not from the AP.
     */
    private void updateAp(EapInformData data, RealTimeAp ap) {
        updateDeviceStats(data, ap);
        updateLanInfo(data, ap);
        updateBssids(data, ap);
        updateWirelessParams(data, ap);
        updateClientConnection(data, ap);
    }

    /**
     * Adds this inform's timeout, WPA-failure and block counts to the AP's running totals. For
     * example, totals 5, 2, 1 plus inform counts 1, 0, 3 give 6, 2, 4, and addAssociationFailures receives 4.
     */
    private void updateClientConnection(EapInformData data, RealTimeAp ap) {
        ClientConnectionStatBO connectionStats = data.getClientConnection();
        ClientConnectionStatBO clientConnection = ap.getClientConnection();

        if (clientConnection == null) {
            clientConnection = new ClientConnectionStatBO();
            ap.setClientConnection(clientConnection);
        }

        clientConnection.setTimeout(clientConnection.getTimeout() + connectionStats.getTimeout());
        clientConnection.setWpaFail(clientConnection.getWpaFail() + connectionStats.getWpaFail());
        clientConnection.setBlock(clientConnection.getBlock() + connectionStats.getBlock());

        clientMtrService.addAssociationFailures(ap.getSite(), connectionStats.getBlock() + connectionStats.getTimeout() +
                connectionStats.getWpaFail());
    }

    /**
     * Each value is overwritten only when this inform carries it; a null keeps the previously
     * cached value.
     */
    private void updateDeviceStats(EapInformData data, RealTimeAp ap) {
        if (null != data.getUptime()) {
            ap.setUptime(data.getUptime());
        }

        if (null != data.getCpuUtil()) {
            ap.setCpuUtil(data.getCpuUtil());
        }

        if (null != data.getMemUtil()) {
            ap.setMemUtil(data.getMemUtil());
        }

        if (null != data.getIp()) {
            ap.setIp(data.getIp());
        }

        if (null != data.getTxRate()) {
            ap.setTxRate(data.getTxRate());
        }

        if (null != data.getRxRate()) {
            ap.setRxRate(data.getRxRate());
        }
    }

    private void updateLanInfo(EapInformData data, RealTimeAp ap) {
        if (null != data.getLanInfo()) {
            ap.setLanInfo(data.getLanInfo());
            updateWiredLink(data.getLanInfo(), ap);
        }

        if (null != data.getLanRate()) {
            ap.setLanRate(data.getLanRate());
        }

        if (null != data.getLanTraffic()) {
            ap.setLanTraffic(data.getLanTraffic());
            // Traffic rate needs the uptime from the same inform; without it the LAN traffic is
            // stored, but the uplink counters and rate stay as they were.
            if (null != data.getUptime()) {
                updateWiredTraffic(data.getLanTraffic(), ap, TimeUtil.parseUpTime(data.getUptime()));
            }
        }
    }

    private void updateBssids(EapInformData data, RealTimeAp ap) {
        if (null != data.getBssids()) {
            ap.setBssids(data.getBssids());
        }

        if (null != data.getSsidTraffic()) {
            ap.setSsidTraffic(data.getSsidTraffic());
        }
    }

    private void updateWirelessParams(EapInformData data, RealTimeAp ap) {
        // Set once per inform, so a change on either band or both bands posts a single event.
        Boolean isChanged = false;
        if (null != data.getWp2g()) {
            // channelChanged is false when no earlier parameters were cached, so a band's first
            // report never posts an event; a true result also means the cached value is non-null
            // for the log line.
            if (channelChanged(ap.getWp2g(), data.getWp2g())) {
                log.debug("2g channel changed from {} to {}", ap.getWp2g().getActualChannel(), data.getWp2g().getActualChannel());
                isChanged = true;
            }
            // Stored whether or not anything changed.
            ap.setWp2g(data.getWp2g());
        }
        if (null != data.getWp5g()) {
            if (channelChanged(ap.getWp5g(), data.getWp5g())) {
                log.debug("5g channel changed from {} to {}", ap.getWp5g().getActualChannel(), data.getWp5g().getActualChannel());
                isChanged = true;
            }
            ap.setWp5g(data.getWp5g());
        }
        if (isChanged) {
            eventBusService.post(EventChannel.CHANNEL_CHANGED, new ScanEventData(Lists.newArrayList(ap.getMac()), ap.getSite(), true));
        }
    }

    private void updateWiredTraffic(ApLanTrafficBO traffic, RealTimeAp ap, Long deviceUptime) {

        WiredUplinkInfo wiredUplinkInfo = ap.getWiredUplinkInfo();
        // A new object starts with uptime 0 and null byte counters, so calcTrafficRate returns 0
        // for this first sample.
        if (null == wiredUplinkInfo) {
            wiredUplinkInfo = new WiredUplinkInfo();
            wiredUplinkInfo.setDeviceUptime(0L);
        }

        // The rate must be computed before the counters below are overwritten, because
        // calcTrafficRate reads the previous sample from this same object.
        wiredUplinkInfo.setActivity(calcTrafficRate(traffic, wiredUplinkInfo, deviceUptime));
        wiredUplinkInfo.setDownBytes(traffic.getRx());
        wiredUplinkInfo.setUpBytes(traffic.getTx());
        wiredUplinkInfo.setDownPackets(traffic.getRxPkts());
        wiredUplinkInfo.setUpPackets(traffic.getTxPkts());
        wiredUplinkInfo.setDeviceUptime(deviceUptime);

        // Uplink type and MAC are set only when the parent is a switch or a gateway; for any other
        // parent, or none, the earlier values stay.
        AbstractNode node = topologyService.findApParent(ap.getSite(), ap.getMac());
        if (node != null && node instanceof SwitchNode) {
            wiredUplinkInfo.setType(DeviceTypeEnum.SWITCH.getValue());
            wiredUplinkInfo.setUplinkMac(node.getMac());
        } else if (node != null && node instanceof GatewayNode) {
            wiredUplinkInfo.setType(DeviceTypeEnum.GATEWAY.getValue());
            wiredUplinkInfo.setUplinkMac(node.getMac());
        }

        ap.setWiredUplinkInfo(wiredUplinkInfo);
    }

    /**
     * 计算流量速率
     *
     * @param currentTraffic 当前流量
     * @param prevTraffic    之前流量
     * @param deviceUptime   设备启动时长
     */
    private Long calcTrafficRate(ApLanTrafficBO currentTraffic, WiredUplinkInfo prevTraffic, Long deviceUptime) {
        // Without a previous byte sample there is nothing to take a difference from, so the rate
        // is 0.
        if (prevTraffic.getUpBytes() == null || prevTraffic.getDownBytes() == null) {
            return 0L;
        }
        // The delta path divides the change in rx+tx bytes by the change in uptime: previous down
        // 1000, up 500, uptime 100 and current rx 1600, tx 900, uptime 110 give (600 + 400) / 10 =
        // 100. If uptime did not advance or the byte total dropped, the whole total is averaged
        // over the full uptime instead: rx 300, tx 200, uptime 50 give 10. Long division
        // truncates.
        if (deviceUptime - prevTraffic.getDeviceUptime() > 0 &&
                currentTraffic.getRx() - prevTraffic.getDownBytes() + currentTraffic.getTx()
                        - prevTraffic.getUpBytes() >= 0) {

            return (currentTraffic.getRx() - prevTraffic.getDownBytes() +
                    currentTraffic.getTx() - prevTraffic.getUpBytes()) / (deviceUptime - prevTraffic.getDeviceUptime());
        } else {
            // 重启、抖动等状态下按累计流量计算
            return (currentTraffic.getRx() + currentTraffic.getTx()) / deviceUptime;
        }
    }

    /**
     * Only duplex and rate are written here; byte counters, uplink type and uplink MAC are left to
     * updateWiredTraffic.
     */
    private void updateWiredLink(ApLanInfoBO lanInfo, RealTimeAp ap) {
        WiredUplinkInfo wiredUplinkInfo = ap.getWiredUplinkInfo();
        if (null == wiredUplinkInfo) {
            wiredUplinkInfo = new WiredUplinkInfo();
            wiredUplinkInfo.setDuplex(lanInfo.getDuplex());
            wiredUplinkInfo.setRate(lanInfo.getRate());
            ap.setWiredUplinkInfo(wiredUplinkInfo);
            return;
        }
        wiredUplinkInfo.setDuplex(lanInfo.getDuplex());
        wiredUplinkInfo.setRate(lanInfo.getRate());
        ap.setWiredUplinkInfo(wiredUplinkInfo);
    }

    /**
     * Any difference in actual channel, bandwidth or maximum TX rate counts as a change; a missing
     * previous value never does.
     */
    private boolean channelChanged(@Nullable WirelessParamBO prev, WirelessParamBO cur) {

        if (prev == null) {
            return false;
        }

        if (!Objects.equals(prev.getActualChannel(), cur.getActualChannel())) {
            return true;
        }

        if (!Objects.equals(prev.getBandWidth(), cur.getBandWidth())) {
            return true;
        }

        if (!Objects.equals(prev.getMaxTxRate(), cur.getMaxTxRate())) {
            return true;
        }
        return false;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }
}

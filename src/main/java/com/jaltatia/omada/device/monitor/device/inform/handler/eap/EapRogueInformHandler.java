/*
 * Turns the rogue-AP list in an EAP inform into neighbor-AP records for the reporting AP and
 * passes them to the neighbor-AP monitor service. Each record is stamped with the inform's publish
 * timestamp. A missing or empty list returns early without calling the service, so this handler
 * leaves the earlier neighbor data as it is.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.RogueApStats;
import com.jaltatia.omada.device.monitor.cache.inform.eap.NeighborApBO;
import com.jaltatia.omada.device.monitor.device.NeighborApMtrService;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.manager.util.BandUtil;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.util.CollectionUtils;

@Slf4j
@KeepClassNameAndSetter
public class EapRogueInformHandler extends PrioritizedInformHandler<EapInformBody> {

    private NeighborApMtrService neighborApMtrService;

    @Override
    public boolean handle(String ctrlId, String site, String devMac, EapInformBody msgBody, long pubTimestamp) {
        List<RogueApStats> rogueApList = msgBody.getRogueApList();

        if (CollectionUtils.isEmpty(rogueApList)) {
            // Always returns true, so the dispatcher never logs a warning for this handler.
            return true;
        }

        log.debug("Handling EAP {} Rogue inform.", devMac);

        // 将rogue ap 转为 neighbor ap
        List<NeighborApBO> neighborApBos = toNeighborApBos(rogueApList, pubTimestamp);
        // 更新neighbor ap
        neighborApMtrService.updateNeighborAps(devMac, neighborApBos);
        return true;
    }

    private List<NeighborApBO> toNeighborApBos(List<RogueApStats> rogueAps, long pubTimestamp) {
        return rogueAps.stream().map(src -> {
            NeighborApBO dest = new NeighborApBO();
            dest.setSsid(src.getSsid());
            dest.setBssid(src.getMac());
            // Radio 0 is used when BandUtil treats the channel as 2.4 GHz, and radio 1 for every
            // other channel.
            dest.setRadioId(BandUtil.is2gChannel(src.getChannel()) ? 0 : 1);
            dest.setBeacon(src.getBeaconInterval());
            dest.setChannel(src.getChannel());
            dest.setSecurity(src.getSecurityMode());
            dest.setSignal(src.getSignal());
            dest.setMode(src.getPhymode());
            // Last-seen is the publish time passed down by the dispatcher, not the local time of
            // processing.
            dest.setLastSeen(pubTimestamp);
            return dest;
        }).collect(Collectors.toList());
    }

    public void setNeighborApMtrService(NeighborApMtrService neighborApMtrService) {
        this.neighborApMtrService = neighborApMtrService;
    }
}

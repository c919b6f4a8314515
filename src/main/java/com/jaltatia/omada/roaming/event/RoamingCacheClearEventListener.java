/*
 * Forwards each scan event's AP mac, site and regetNeighbor value to
 * RoamingMtrService.clearNeighborLists.
 */
package com.jaltatia.omada.roaming.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.scan.ScanEventData;
import com.jaltatia.omada.roaming.RoamingMtrService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RoamingCacheClearEventListener implements EventListener<ScanEventData> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoamingCacheClearEventListener.class);

    /**
     * Set only through setRoamingMtrService. onEvent dereferences it, so the setter has to run
     * before the first event arrives.
     */
    private RoamingMtrService roamingMtrService;

    private RoamingCacheClearEventListener() {
    }

    @Override
    @Subscribe
    public void onEvent(ScanEventData channelChangedEvent) {
        // The regetNeighbor value from the event is passed through as is; clearNeighborLists
        // decides what it means.
        LOGGER.debug("ap {} channel changed, check if reget neighbor is needed.", channelChangedEvent.getApMac());
        roamingMtrService.clearNeighborLists(channelChangedEvent.getApMac(), channelChangedEvent.getSite(), channelChangedEvent.getRegetNeighbor());
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }
}

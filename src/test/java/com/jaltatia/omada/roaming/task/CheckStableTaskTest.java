/*
 * Runs one CheckStableTask cycle over three site counts in RoamingApCache. It checks both the
 * counts left behind and the ROAMING_UPDATE events posted on a real EventBusServiceImpl. The test
 * expects a run to lower each count by 6. 60 becomes 54 with no event, 6 reaches 0 and is
 * announced STABLE, and 6 - 2880 is announced UNSTABLE.
 */
package com.jaltatia.omada.roaming.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.manager.event.ControllerEventType;
import com.jaltatia.omada.manager.event.EventHandler;
import com.jaltatia.omada.manager.event.impl.EventBusServiceImpl;
import com.jaltatia.omada.roaming.cache.RoamingApCache;
import com.jaltatia.omada.roaming.event.RoamingEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CheckStableTaskTest {

    static class Recorder implements EventHandler<RoamingEvent> {
        final List<String> seen = new ArrayList<>();

        @Override
        @Subscribe
        public void handle(RoamingEvent event) {
            // Each event is recorded as "site state", so the whole result compares as one list.
            seen.add(event.getSite() + " " + event.getState());
        }
    }

    @Test
    void oneRunCountsEachSiteDownAndAnnouncesStableAndUnstableAtTheirMarks() throws Exception {
        EventBusServiceImpl bus = new EventBusServiceImpl();
        Recorder recorder = new Recorder();
        bus.subscribe(ControllerEventType.ROAMING_UPDATE, recorder);
        CheckStableTask task = new CheckStableTask();
        task.setEventBusService(bus);
        RoamingApCache.putCount("site-stable", 6);
        RoamingApCache.putCount("site-counting", 60);
        RoamingApCache.putCount("site-unstable", 6 - 2880);

        task.processCycle();

        assertEquals(0, RoamingApCache.getCount("site-stable"));
        assertEquals(54, RoamingApCache.getCount("site-counting"));
        // Sorted because the test does not fix the order in which sites are processed; natural
        // string order puts site-stable before site-unstable.
        recorder.seen.sort(null);
        assertEquals(Arrays.asList("site-stable STABLE", "site-unstable UNSTABLE"), recorder.seen);
    }
}

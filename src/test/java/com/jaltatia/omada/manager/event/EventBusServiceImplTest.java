package com.jaltatia.omada.manager.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.manager.event.impl.EventBusServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBusServiceImplTest {

    static class Recorder implements EventHandler<String> {
        final List<String> seen = new ArrayList<>();

        @Override
        @Subscribe
        public void handle(String event) {
            seen.add(event);
        }
    }

    @Test
    void anEventReachesOnlyTheHandlersOfItsTopicUntilTheyUnsubscribe() {
        EventBusService bus = new EventBusServiceImpl();
        Recorder site = new Recorder();
        bus.subscribe(ControllerEventType.SITE_EVENT, site);

        bus.post(ControllerEventType.SITE_EVENT, "site added");
        bus.post(ControllerEventType.DEVICE_EVENT, "device adopted");
        bus.unsubscribe(ControllerEventType.SITE_EVENT, site);
        bus.post(ControllerEventType.SITE_EVENT, "site removed");

        assertEquals(Collections.singletonList("site added"), site.seen);
    }
}

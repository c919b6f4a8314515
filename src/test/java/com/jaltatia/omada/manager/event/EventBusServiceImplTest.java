/*
 * Checks that EventBusServiceImpl delivers a post only to the handlers subscribed to that topic,
 * and only while they stay subscribed. Of three posts, the recorder must see only the first.
 */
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
        Recorder client = new Recorder();
        bus.subscribe(ControllerEventType.CLIENT_EVENT, client);

        bus.post(ControllerEventType.CLIENT_EVENT, "client connected");
        bus.post(ControllerEventType.DEVICE_EVENT, "device adopted");
        bus.unsubscribe(ControllerEventType.CLIENT_EVENT, client);
        bus.post(ControllerEventType.CLIENT_EVENT, "client gone");

        // "device adopted" went to another topic and "client gone" was posted after unsubscribing,
        // so neither is in the list.
        assertEquals(Collections.singletonList("client connected"), client.seen);
    }
}

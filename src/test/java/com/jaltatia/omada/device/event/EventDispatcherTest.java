/*
 * Checks that EventDispatcher routes an event by its type. Two Recorder handlers are registered
 * under different types and the initialized flag is set. One MONITOR_ADOPT event must then be
 * accepted and reach only the handler registered for that type.
 */
package com.jaltatia.omada.device.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.device.handler.AbstractEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventDispatcherTest {

    /**
     * Records the device id of each event it is handed, so each handler's list shows exactly what
     * reached it.
     */
    static class Recorder extends AbstractEventHandler {
        final List<String> seen = new ArrayList<>();

        @Override
        protected void doProcess(DeviceEvent e) {
            seen.add(e.getDeviceId());
        }
    }

    @Test
    void anEventReachesOnlyTheHandlerRegisteredForItsType() {
        Recorder adopt = new Recorder();
        Recorder timeout = new Recorder();
        EventDispatcher.registerListener(EventType.MONITOR_ADOPT, adopt);
        EventDispatcher.registerListener(EventType.NET_TIMEOUT, timeout);
        // The initialized flag is set after both registrations and before the dispatch whose
        // return value is asserted.
        RuntimeFlags.setInitialized(true);

        assertTrue(EventDispatcher.dispatch(new DeviceEvent(EventType.MONITOR_ADOPT, "AA-BB-CC-DD-EE-FF", null)));

        assertEquals(Collections.singletonList("AA-BB-CC-DD-EE-FF"), adopt.seen);
        // An empty list for the NET_TIMEOUT handler shows that the event was not handed to every
        // registered handler.
        assertEquals(Collections.emptyList(), timeout.seen);
    }
}

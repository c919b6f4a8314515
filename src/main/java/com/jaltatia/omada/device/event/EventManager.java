/*
 * Entry point for device events. Listeners are registered per DeviceEventType into the shared
 * static EventListenerRegistry, either as ready instances or as classes built by ListenerFactory,
 * and fireEvent later looks up that type's set and calls each listener's onEvent on the calling
 * thread. Until ControllerStatus reports the controller as prepared, events are dropped with a
 * false result, so registration can happen earlier but delivery waits for that state.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.device.event.listener.ListenerAdapter;
import com.jaltatia.omada.device.event.listener.ListenerFactory;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public final class EventManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);


    /**
     * Allows a listener to listen to a type of event
     *
     * @param type the type of event to listen to
     */
    public static void registerListenerType(final DeviceEventType type, final Class<? extends ListenerAdapter> clz) {
        // Errors during registration, including any raised while ListenerFactory builds the
        // instance, are logged and swallowed, so the caller gets no sign that the type has no
        // listener.
        doRegisterListenerType(type, clz);
    }

    public static void registerListener(final DeviceEventType type, final ListenerAdapter l) {
        doRegisterListener(type, l);
    }

    /**
     * Fire event.
     *
     * @param event the event
     * @return false if the controller is not prepared to handle events
     */
    public static boolean fireEvent(final DeviceEvent event) {
       // Checked on every call; events fired before the controller is prepared are neither queued
       // nor retried, and the caller sees false.
       if (!ControllerStatus.isPrepared()) {
            LOGGER.info("Omada Controller isn't prepared to handle event");
            return false;
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("before handle {} event for {}", event.getType(), event.getDeviceId());
        }
        boolean success = deliverEvent(event);
        if (!success) {
            LOGGER.warn("Failed to knock event {} for {}", event.getType(), event.getDeviceId());
            return false;
        }
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("after handle {} event for {}", event.getType(), event.getDeviceId());
        }

        return true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean deliverEvent(final DeviceEvent event) {
        // Listeners run synchronously; an exception from one propagates out of fireEvent and the
        // remaining listeners for that event are skipped.
        notifyListeners(event);

        return true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void notifyListeners(final DeviceEvent event) {
        Set listeners = EventListenerRegistry.getListeners(event.getType());

        // A type with no registered set, or an empty one, is only logged, and fireEvent still
        // returns true.
        if (CollectionUtils.isEmpty(listeners)) {
            LOGGER.warn("no listener for event {}, for mac: {}", event, event.getDeviceId());
            return;
        }

        // The raw set is cast so each ListenerAdapter is called through EventListener.onEvent, in
        // the HashSet's iteration order rather than registration order.
        for (EventListener listener : (Set<EventListener>) listeners) {
            LOGGER.debug("listener: {}, for mac: {}", listener.getClass(), event.getDeviceId());
            listener.onEvent(event);
        }
        return;
	}

    @SuppressWarnings("rawtypes")
    private static void doRegisterListenerType(final DeviceEventType type,
                                               final Class<? extends ListenerAdapter> clz) {
        LOGGER.trace("register listener {}", clz);
        try {
            EventListenerRegistry.addListener(type, ListenerFactory.create(clz));
        } catch (Exception e) {
            LOGGER.error("Failed to register net event {}", clz);
            LOGGER.warn("net event register exception: " + e.getMessage(), e);
        }
        return;
    }

    private static void doRegisterListener(final DeviceEventType type, final ListenerAdapter l) {
        LOGGER.trace("register listener {}", l);
        try {
            EventListenerRegistry.addListener(type, l);
        } catch (Exception e) {
            LOGGER.error("Failed to register net event {}", l);
            LOGGER.warn("net event register exception: " + e.getMessage(), e);
        }
        return;
    }

}

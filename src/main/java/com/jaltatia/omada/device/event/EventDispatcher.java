/*
 * Static front end for device events: the register methods put handlers into ListenerRegistry's
 * per-type sets, and the dispatch methods look up the set for an event's type and call onEvent on
 * each handler directly on the caller's thread. Handlers for a type must be registered before its
 * events are dispatched, or the event is only logged as unhandled. dispatch and dispatchMulti
 * deliver nothing while RuntimeFlags reports the controller as not initialized. An exception
 * thrown by a handler is not caught here, so it reaches the caller and the remaining handlers in
 * that set are skipped.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.handler.EqualityBase;
import com.jaltatia.omada.device.handler.HandlerRegistry;

import java.util.Set;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@NoArgsConstructor (access = AccessLevel.PRIVATE)
public final class EventDispatcher {

    public static void register(EventType eventType, Class<? extends AbstractEventHandler> listener) {
        // The handler instance comes from HandlerRegistry for the class; any exception from that
        // lookup or from the insert is logged, not thrown.
        registerClass(eventType, listener);
    }

    public static void registerListener(EventType eventType, AbstractEventHandler listener) {
        registerInstance(eventType, listener);
    }

    // Returns false only when not initialized; an event type with no handlers still returns true
    // after a warning.
    public static boolean dispatch(DeviceEvent event) {
        if (!RuntimeFlags.getInitialized()) {
            log.info("Omada Controller isn't prepared to handle event");
            return false;
        }

        if(log.isTraceEnabled()){
            log.trace("before handle {} event for {}",
                    event.getEventType(), event.getDeviceId());
        }
        if (!deliver(event)) {
            log.warn("Failed to knock event {} for {}", event.getEventType(), event.getDeviceId());
            return false;
        }

        if(log.isTraceEnabled()){
            log.trace("after handle {} event for {}",
                    event.getEventType(), event.getDeviceId());        }

        return true;
    }

    // Returns true whenever the controller is initialized, whether or not any multi-device handler
    // was found.
    public static boolean dispatchMulti(MultiDeviceEvent event) {
        if (!RuntimeFlags.getInitialized()) {
            log.info("Omada Controller isn't prepared to handle event");
            return false;
        }

        log.debug("handle {} event for {}",
                event.getEventType(), event.getDeviceIds());
        deliverMulti(event);

        return true;
    }

    private static boolean deliver(DeviceEvent event) {
        notifyDeviceListeners(event);
        return true;
    }

    // Public and unguarded: calling it directly skips the initialization check that dispatchMulti
    // performs.
    public static void deliverMulti(MultiDeviceEvent event) { notifyMultiListeners(event); }

    private static void notifyDeviceListeners(DeviceEvent event) {
        Set<AbstractEventHandler> listeners = ListenerRegistry.getListeners(event.getEventType());
        if (CollectionUtils.isEmpty(listeners)) {
            log.warn("no listener for event {}, for mac: {}", event, event.getDeviceId());
            return;
        }

        // Handlers run in the set's iteration order, which a HashSet does not fix, so no handler
        // may rely on running before another.
        for (EventListener listener : listeners) {
            log.debug("listener: {}, for mac: {}", listener.getClass(), event.getDeviceId());
            listener.onEvent(event);
        }
    }

    private static void notifyMultiListeners(MultiDeviceEvent event) {
        // Multi-device events read a separate map, so a handler registered through the
        // AbstractEventHandler overload never receives them.
        Set<EqualityBase> listeners = ListenerRegistry.getMultiListeners(event.getEventType());
        if (CollectionUtils.isEmpty(listeners)) {
            log.warn("no listener for event {}, for mac: {}", event, event.getDeviceIds());
            return;
        }

        for (EventListener listener : listeners) {
            log.debug("listener: {}, for mac: {}", listener.getClass(), event.getDeviceIds());
            listener.onEvent(event);
        }
    }

    private static void registerClass(EventType eventType, Class<? extends AbstractEventHandler> listener) {
        log.trace("register listener {}", listener);
        try {
            ListenerRegistry.addListener(eventType, HandlerRegistry.getInstance(listener));
        } catch (Exception e) {
            log.error("Failed to register net event {}", listener);
            log.warn("net event register exception: " + e.getMessage(), e);
        }
    }

    private static void registerInstance(EventType eventType, AbstractEventHandler listener) {
        log.trace("register listener {}", listener);
        try {
            ListenerRegistry.addListener(eventType, listener);
        } catch (Exception e) {
            log.error("Failed to register net event {}", listener);
            log.warn("net event register exception: " + e.getMessage(), e);
        }
    }

    // Overload resolution on the argument's static type picks the map: an EqualityBase reference
    // lands in the multi-device set.
    public static void registerListener(EventType eventType, EqualityBase listener) {
        log.trace("register listener {}", listener);
        try {
            ListenerRegistry.addListener(eventType, listener);
        } catch (Exception e) {
            log.error("Failed to register net event {}", listener);
            log.warn("net event register exception: " + e.getMessage(), e);
        }
    }

    private static final Logger log = LoggerFactory.getLogger(EventDispatcher.class);
}

/*
 * Keeps two static maps from event type to handler set, one for single device handlers and one for
 * multi-device handlers; EventDispatcher fills them during registration and reads them on each
 * dispatch.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.handler.EqualityBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ListenerRegistry {
    private static Logger log = LoggerFactory.getLogger(ListenerRegistry.class);
    private static final HashMap<EventType, Set<AbstractEventHandler>> listeners = new HashMap<>(32);
    private static final HashMap<EventType, Set<EqualityBase>> multiListeners = new HashMap<>(8);

    public static void addListener(EventType eventType, AbstractEventHandler listener) {
        log.trace("Add listener {}@{}", eventType, listener.getClass());
        // The set is created on the first add for a type; adding an equal handler again keeps one
        // entry, as judged by the handler's equals and hashCode.
        listeners.computeIfAbsent(eventType, (d) -> new HashSet<>(2)).add(listener);
    }

    public static Set<AbstractEventHandler> getListeners(EventType eventType) {
        // Returns null for a type that was never registered, and otherwise the stored set itself
        // rather than a copy.
        return listeners.get(eventType);
    }

    public static void addListener(EventType eventType, EqualityBase listener) {
        log.trace("Add listener {}@{}", eventType, listener.getClass());
        multiListeners.computeIfAbsent(eventType, (d) -> new HashSet<>(2)).add(listener);
    }

    public static Set<EqualityBase> getMultiListeners(EventType eventType) {
        return multiListeners.get(eventType);
    }

    /**
     * After this call, every dispatch finds no handlers until they are registered again.
     */
    public static void clearListeners() {
        listeners.clear();
        multiListeners.clear();
    }
}

package com.jaltatia.omada.device.event;

import com.jaltatia.omada.device.event.listener.ListenerAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to maintain the list of listeners  
 * of a particular type of event. When an event is due to be fired, the 
 * listeners of that event can be retrieved with getListeners(type).
 */
public class EventListenerRegistry {

    private static Logger LOGGER = LoggerFactory.getLogger(EventListenerRegistry.class);

    private static final HashMap<DeviceEventType, Set<ListenerAdapter>> listenersByType =
        new HashMap<>(32);

    public static void addListener(DeviceEventType type, ListenerAdapter l) {
        // l.getClass() throws for a null listener, so null can never be stored.
        LOGGER.trace("Add listener {}@{}", type, l.getClass());

        Set<ListenerAdapter> listeners = listenersByType.get(type);
        if (listeners == null) {
            listeners = new HashSet<>(2);
            listenersByType.put(type, listeners);
        }
        // Set semantics mean adding an equal listener twice keeps one copy. A listener added under
        // several types is notified once per type.
        listeners.add(l);
    }

    /**
     * Gets the listeners.
     *
     * @param type type of event that the listeners listen to
     * @return the listeners for this event type
     */
    public static Set<ListenerAdapter> getListeners(DeviceEventType type) {
        // Returns null, not an empty set, for a type with no listeners. Otherwise it returns the
        // live set, so caller changes affect the registry.
        return listenersByType.get(type);
    }

    /**
     * clear listeners.
     *
     */
    public static void clearListeners() {
        // Afterwards every type yields null until listeners are registered again.
        listenersByType.clear();
    }

}

/*
 * Receives each ClientEvent through a Guava @Subscribe method and forwards it unchanged to the
 * listener registered for its event type in listenerMap.
 */
package com.jaltatia.omada.device.monitor.client.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.client.ClientEvent;
import com.jaltatia.omada.manager.event.client.ClientEventTypeEnum;

import java.util.Map;

@KeepClassNameAndSetter
public class ClientEventListener implements EventListener<ClientEvent> {

    /**
     * Raw EventListener values let one map hold listeners for different event subclasses; each one
     * is handed the ClientEvent as received.
     */
    private Map<ClientEventTypeEnum, EventListener> listenerMap;

    @Subscribe
    @Override
    public void onEvent(ClientEvent clientEvent) {
        ClientEventTypeEnum eventType = clientEvent.getEventType();
        // Every posted event type needs an entry, because get returns null for a type with no
        // listener.
        EventListener eventListener = listenerMap.get(eventType);
        eventListener.onEvent(clientEvent);
    }

    public void setListenerMap(Map<ClientEventTypeEnum, EventListener> listenerMap) {
        this.listenerMap = listenerMap;
    }
}

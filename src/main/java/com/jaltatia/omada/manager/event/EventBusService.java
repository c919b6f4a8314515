/*
 * Contract for an event bus keyed by event type, with parallel method sets for ControllerEventType
 * and CloudEventType. Callers attach an EventHandler or EventListener with subscribe, or any
 * listener object with register, under a type. post hands an event object to the bus under a type,
 * and unsubscribe or unregister detaches what was attached.
 */
package com.jaltatia.omada.manager.event;

public interface EventBusService {

    void subscribe(ControllerEventType eventType, EventHandler eventHandler);
    void unsubscribe(ControllerEventType eventType, EventHandler eventHandler);
    void post(ControllerEventType eventType, Object event);

    void subscribe(CloudEventType eventType, EventHandler eventHandler);
    void unsubscribe(CloudEventType eventType, EventHandler eventHandler);
    void post(CloudEventType eventType, Object event);

    void subscribe(ControllerEventType eventType, EventListener eventListener);
    void register(ControllerEventType eventType, Object listener);
    void unregister(ControllerEventType eventType, Object listener);

    void subscribe(CloudEventType eventType, EventListener eventListener);
    void register(CloudEventType eventType, Object listener);
    void unregister(CloudEventType eventType, Object listener);
}

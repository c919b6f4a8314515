package com.jaltatia.omada.manager.event;

public interface EventBusService {

    void subscribe(ControllerEventType eventType, EventHandler eventHandler);
    void unsubscribe(ControllerEventType eventType, EventHandler eventHandler);
    void post(ControllerEventType eventType, Object event);

    void subscribe(CloudEventType eventType, EventHandler eventHandler);
    void unsubscribe(CloudEventType eventType, EventHandler eventHandler);
    void post(CloudEventType eventType, Object event);
}

/*
 * Callback the dispatcher invokes on each handler registered for an event's type.
 */
package com.jaltatia.omada.device.event;

public interface EventListener {
    void onEvent(AbstractEvent event);
}

/*
 * Callback shape for bus listeners; the bus calls onEvent only when the method carries @Subscribe.
 */
package com.jaltatia.omada.manager.event;

/**
 * Listener registered on the event bus for a topic; receives the events published on it.
 */
public interface EventListener<E> {
    void onEvent(E event);
}

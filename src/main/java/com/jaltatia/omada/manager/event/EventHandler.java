/*
 * Generic callback that receives one event object of type E.
 */
package com.jaltatia.omada.manager.event;

public interface EventHandler<E> {
    void handle(E eventObject);
}

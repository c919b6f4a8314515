/*
 * Kinds of device change that EventProcessService applies to the registry and views.
 */
package com.jaltatia.omada.discovery.event;

public enum EventType {

    UPDATE,
    DELETE,
    PENDING_TIMEOUT,
}

/*
 * Holds one constant, CONTROLLER, the only source this enum can name.
 */
package com.jaltatia.omada.device.event;

/**
 * Where an event was raised, carried as the content of its EventMessage.
 */
public enum EventSourceType {
    CONTROLLER
}

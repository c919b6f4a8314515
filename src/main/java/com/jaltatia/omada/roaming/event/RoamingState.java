/*
 * The roaming states a RoamingEvent can carry for a site.
 */
package com.jaltatia.omada.roaming.event;

public enum RoamingState {
    UNSTABLE,
    STABLE,
    CLOSE;

}

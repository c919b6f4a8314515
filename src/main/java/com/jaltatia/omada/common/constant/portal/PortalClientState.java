/*
 * Portal client states with int codes from 0 to 3, ending with an auth-free state.
 */
package com.jaltatia.omada.common.constant.portal;

public enum PortalClientState {

    CONNECTED(0),
    PENDING(1),
    AUTHED(2),
    AUTH_FREE(3);

    public final int value;

    PortalClientState(int value) {
        this.value = value;
    }

}

/*
 * Client authorization states with int codes; fromValue maps a stored code back to its state.
 */
package com.jaltatia.omada.common.constant;

public enum AuthState {
    FREE(0),
    PENDING(1),
    AUTHED(2);

    public final int value;

    AuthState(int state){
        this.value = state;
    }

    /**
     * Scans all states in order; an unmatched code such as 3 returns null.
     */
    public static AuthState fromValue(int state) {
        for (AuthState authState : AuthState.values()) {
            if (authState.value == state) {
                return authState;
            }
        }
        return null;
    }

}

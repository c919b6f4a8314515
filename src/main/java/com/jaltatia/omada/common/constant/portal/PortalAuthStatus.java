/*
 * code and value are set from the same constructor argument, so either field may be read. The
 * first three constants take their numbers from AuthState, while FREE_AUTH uses 3 directly. Both
 * fields are boxed Integers, so compare them with equals.
 */
package com.jaltatia.omada.common.constant.portal;

import com.jaltatia.omada.common.constant.AuthState;

/**
 * Portal authentication state of a client, with the codes of AuthState: no portal needed,
 * waiting for authentication, authorized; FREE_AUTH passes through a free authentication policy.
 */
public enum PortalAuthStatus {
    NOT_REQUIRED(AuthState.FREE.value),
    UNAUTHORIZED(AuthState.PENDING.value),
    AUTHORIZED(AuthState.AUTHED.value),
    FREE_AUTH(3);

    public final Integer code;

    public final Integer value;

    PortalAuthStatus(Integer code) {
        this.code = code;
        this.value = code;
    }
}

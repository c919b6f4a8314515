/*
 * The aliases hold the same Integer objects as the codes they name, so STATIC_MAC ==
 * STATIC_BINDING holds and a stored code can be checked against either name.
 */
package com.jaltatia.omada.common.constant;

/**
 * How a hotspot local user is bound to client MACs: shared by any client, bound to a static MAC,
 * or bound to the first client that logs in.
 */
public class LocalUserBindingType {

    public static final Integer SHARED = 0;

    public static final Integer STATIC_BINDING = 1;

    public static final Integer DYNAMIC_BINDING = 2;

    public static final Integer STATIC_MAC = STATIC_BINDING;

    public static final Integer BIND_ON_FIRST_LOGIN = DYNAMIC_BINDING;

    public static final Integer DEFAULT = SHARED;

    private LocalUserBindingType() {
    }
}

package com.jaltatia.omada.common.constant.portal;

import com.jaltatia.omada.common.obfuscate.KeepClass;

/**
 * There is no numeric code here, so anything relying on `ordinal()` or `name()` depends on this
 * order and spelling.
 */
@KeepClass
public enum PortalNeedEnum {
    NO_NEED,// no need auth
    AP_AUTH,// ap auth
    GATEWAY_AUTH; // gateway auth
}

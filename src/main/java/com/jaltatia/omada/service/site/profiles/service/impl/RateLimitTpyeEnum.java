/*
 * Names each record kind reported as type when a rate-limit profile cannot be deleted.
 */
package com.jaltatia.omada.service.site.profiles.service.impl;

enum RateLimitTpyeEnum {
    VOUCHER ("voucher"),
    LOCALUSER("localUser"),
    SSID("ssid"),
    CLIENT("client");

    public final String value;

    RateLimitTpyeEnum(String val) {
        value = val;
    }
}

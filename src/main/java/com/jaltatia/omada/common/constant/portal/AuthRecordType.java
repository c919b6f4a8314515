/*
 * Only SSID authentication exists, with value 0, read directly through the public field.
 */
package com.jaltatia.omada.common.constant.portal;

/**
 * Kind of a portal authentication record.
 */
public enum AuthRecordType {
    SSID_AUTH(0);

    public final int value;

    AuthRecordType(int value) {
        this.value = value;
    }
}

/*
 * Keys naming a certificate and its key, each by id and by display name.
 */
package com.jaltatia.omada.common.access;

public class CertificateKeys {

    public static final String cerId = "cerId";
    public static final String cerName = "cerName";
    public static final String keyId = "keyId";
    public static final String keyName = "keyName";
}

/*
 * Holds key names for certificate and key ids and names, plus a key for an SMTP enable flag.
 */
package com.jaltatia.omada.common.access;

public class CertificateParams {
    private CertificateParams() {}

    public static final String cerIdKey = "cerId";
    public static final String cerNameKey = "cerName";
    public static final String keyIdKey = "keyId";
    public static final String keyNameKey = "keyName";
    public static final String smtpEnableKey = "smtpEnable";
}

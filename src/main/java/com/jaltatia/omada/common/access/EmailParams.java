/*
 * Holds key names for sending an email: a send flag, a target address and an id.
 */
package com.jaltatia.omada.common.access;

public class EmailParams {
    private EmailParams() {}

    public static final String sendEmailKey = "sendEmail";
    public static final String toAddressKey = "toAddress";
    public static final String idKey = "id";
}

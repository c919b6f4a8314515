/*
 * Request keys for email settings: the sendEmail flag, recipient address and an id.
 */
package com.jaltatia.omada.common.access;

public class EmailSettingKeys {

    // Request param keys
    public static final String sendEmail  = "sendEmail";
    public static final String toAddress = "toAddress";
    public static final String id = "id";
}

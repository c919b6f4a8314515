package com.jaltatia.omada.device.message.body;

/**
 * Marker interface shared by all message body classes; it declares no methods.
 */
public interface MessageBody {

}

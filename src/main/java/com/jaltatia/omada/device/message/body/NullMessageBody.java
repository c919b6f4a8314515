package com.jaltatia.omada.device.message.body;

/**
 * 没有body的情况 空message body
 */
public class NullMessageBody implements MessageBody {
}

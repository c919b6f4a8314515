/*
 * Contract for decoders that read an inform body for one device and write the decoded values into
 * a store object supplied by the caller, so several decoders can fill the same store in turn.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler;

import com.jaltatia.omada.device.message.body.BaseInformBody;

import lombok.extern.slf4j.Slf4j;

/**
 * inform解码器，将消息体解码到存储对象中
 */
@Slf4j
public abstract class InformDecoder<E extends BaseInformBody, T> {

    public abstract void handle(String ctrlId, String site, String devMac, E msgBody, T decodeStore);
}

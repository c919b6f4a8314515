package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.common.omadac.OmadaControllerInfo;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.net.DeviceNetHub;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.codec.ManageLengthPrepender;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldPrepender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialSettingSyncEventListener extends DeviceEventListener {
    private static final Logger logger = LoggerFactory.getLogger(InitialSettingSyncEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) {
        MessageBody body = (MessageBody) deviceEvent.getContent().getPayload();
        String mac = deviceEvent.getMac();
        DeviceContext context = DeviceContextRegistry.getContext(mac);
        // This message goes over the adopt channel, not the manage channel, so a context whose
        // adopt channel is null is dropped as well.
        if (null == context || context.getAdoptChannel() == null) {
            logger.warn("{} {} not exist, stop handle MONITOR_INITIAL_SETTING_SYNC",
                    mac,
                    null == context ? "context" : "adopt channel");
            return;
        }
        // When the controller info is not enabled, the adopt pipeline's length prepender is
        // swapped before sending. This message is then framed by the ManageLengthPrepender.
        if (!OmadaControllerInfo.isEnabled()) {
            replaceLengthFieldEncrypter(mac, context);
        }
        DeviceMessage msg = DeviceMessageBuilder.build(mac, context.getDeviceInfo(), body);
        DeviceNetHub.getInstance().send(mac, context.getAdoptChannel(), msg);
    }

    /**
     * Replaces the first LengthFieldPrepender in the adopt pipeline with a ManageLengthPrepender
     * built from 4 and the context key. If none is found, it only logs and leaves the pipeline
     * unchanged.
     */
    private void replaceLengthFieldEncrypter(String mac, DeviceContext deviceContext) {
        ChannelHandlerContext channelContext = deviceContext.getAdoptChannel();
        byte[] key = deviceContext.getKey();
        ChannelPipeline channelPipeline = channelContext.pipeline();
        ChannelHandler oldLengthFieldEncrypter = channelPipeline.get(LengthFieldPrepender.class);
        if (null != oldLengthFieldEncrypter) {
            // Netty rejects a duplicate handler name. The pipeline must not already hold a handler
            // named "ManageLengthPrepender#0".
            channelPipeline.replace(oldLengthFieldEncrypter,
                    ManageLengthPrepender.class.getSimpleName() + "#0",
                    new ManageLengthPrepender(4, key));
        } else {
            logger.warn("NetInitialSettingSyncEventListener oldLengthFieldEncrypter is null mac {} and old handler is {}", mac, channelPipeline);
        }
    }
}

package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.common.omadac.OmadacFeatures;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.InitialSettingSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.codec.EncryptedLengthFieldEncoder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldPrepender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialSettingSyncEventListener extends AbstractEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(InitialSettingSyncEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) {
        MessageBody body = (MessageBody) deviceEvent.getMessage().getMessageContent();
        String mac = deviceEvent.getDeviceId();
        DeviceContext context = DeviceContextCache.getContext(mac);
        // This message goes over the adopt channel, not the manage channel, so a context whose
        // adopt channel is null is dropped as well.
        if (null == context || context.getAdoptCtx() == null) {
            logger.warn("{} {} not exist, stop handle MONITOR_INITIAL_SETTING_SYNC",
                    mac,
                    null == context ? "context" : "adopt channel");
            return;
        }
        // When the controller info is not enabled, the adopt pipeline's length prepender is
        // swapped before sending. This message is then framed by the EncryptedLengthFieldEncoder.
        if (!OmadacFeatures.skipFrameEncryption()) {
            replaceLengthFieldEncrypter(mac, context);
        }
        DeviceMessage msg = DeviceMessageBuilder.buildSetRequest(mac, context.getDeviceType(), body);
        InitialSettingSender.getInstance().sendInitialSettingSync(mac, context.getAdoptCtx(), msg);
    }

    /**
     * Replaces the first LengthFieldPrepender in the adopt pipeline with a EncryptedLengthFieldEncoder
     * built from 4 and the context key. If none is found, it only logs and leaves the pipeline
     * unchanged.
     */
    private void replaceLengthFieldEncrypter(String mac, DeviceContext deviceContext) {
        ChannelHandlerContext channelContext = deviceContext.getAdoptCtx();
        byte[] key = deviceContext.getKey();
        ChannelPipeline channelPipeline = channelContext.pipeline();
        ChannelHandler oldLengthFieldEncrypter = channelPipeline.get(LengthFieldPrepender.class);
        if (null != oldLengthFieldEncrypter) {
            // Netty rejects a duplicate handler name. The pipeline must not already hold a handler
            // named "EncryptedLengthFieldEncoder#0".
            channelPipeline.replace(oldLengthFieldEncrypter,
                    EncryptedLengthFieldEncoder.class.getSimpleName() + "#0",
                    new EncryptedLengthFieldEncoder(EcspConsts.PACKET_LENGTH_FIELD_LEN, key));
        } else {
            logger.warn("NetInitialSettingSyncEventListener oldLengthFieldEncrypter is null mac {} and old handler is {}", mac, channelPipeline);
        }
    }
}

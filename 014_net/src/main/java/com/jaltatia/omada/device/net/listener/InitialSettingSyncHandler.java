package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.common.omadac.OmadacFeatures;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.net.InitialSettingSender;
import com.jaltatia.omada.device.net.codec.crypto.EncryptedFramePrepender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageFactory;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldPrepender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialSettingSyncHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(InitialSettingSyncHandler.class);

    protected void handleEvent(DeviceEvent event) {

        MessageBody initialSettingBody = (MessageBody) event.getContent().getValue();
        String mac = event.getMac();

        DeviceContext ctx = DeviceContextRegistry.get(mac);
        // Both the context and its adopt channel are required; the log names which one is missing.
        if (null == ctx || ctx.getAdoptCtx() == null) {
            logger.warn("{} {} not exist, stop handle MONITOR_INITIAL_SETTING_SYNC", mac,
                    null == ctx ? "context" : "adopt channel");
            return;
        }

        // The encoder is swapped before the sync message is written, so this message already goes
        // through the new framing.
        if (!OmadacFeatures.skipFrameEncryption()) {
            replaceLengthFieldEncrypter(mac, ctx);
        }
        DeviceMessage message = DeviceMessageFactory.createMessage(mac, ctx.getDeviceType(), initialSettingBody);
        InitialSettingSender.getInstance().sendInitialSettingSync(mac, ctx.getAdoptCtx(), message);
    }

    /**
     * Replaces the LengthFieldPrepender with an EncryptedFramePrepender keyed by the context key.
     * A second call on the same channel finds no LengthFieldPrepender, because the first call
     * removed it, so it only logs a warning.
     */
    private void replaceLengthFieldEncrypter(String mac, DeviceContext ctx) {
        ChannelHandlerContext adopt = ctx.getAdoptCtx();
        byte[] key = ctx.getKey();

        ChannelPipeline pipeline = adopt.pipeline();
        ChannelHandler oldLengthFieldEncrypter = pipeline.get(LengthFieldPrepender.class);
        if (oldLengthFieldEncrypter != null) {
            ChannelHandler newEncrypter = new EncryptedFramePrepender(4, key);
            final String encrypterName = EncryptedFramePrepender.class.getSimpleName() + "#0";
            pipeline.replace(oldLengthFieldEncrypter, encrypterName, newEncrypter);

        } else {
            logger.warn("NetInitialSettingSyncEventListener oldLengthFieldEncrypter is null mac {} and old handler is {}", mac, pipeline);
        }
    }

}
